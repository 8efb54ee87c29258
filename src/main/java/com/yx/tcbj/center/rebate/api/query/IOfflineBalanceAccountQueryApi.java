/*
 * HTTP contract for offline balance accounts under /v1/offline-balance-account. It offers lookups
 * by id, by customer, for a batch of customers and by page; the page filter is required, unlike
 * pageNum and pageSize. /change and /roll-back each answer with a flow record, and /group takes no
 * parameters at all.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountRollBackReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceGroupRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * 线下余额账户查询（含余额变动与回滚）
 */
@RequestMapping("/v1/offline-balance-account")
@ResponseBody
public interface IOfflineBalanceAccountQueryApi {

    /**
     * Spring matches the literal paths /page, /customer and /group before this pattern for GET, so
     * those requests never reach this method.
     */
    @GetMapping("/{id}")
    RestResponse<OfflineBalanceAccountRespDto> queryById(@PathVariable("id") Long id);

    /** filter: OfflineBalanceAccountReqDto 的 JSON */
    @GetMapping("/page")
    RestResponse<PageInfo<OfflineBalanceAccountRespDto>> queryByPage(@RequestParam("filter") String filter,
            @RequestParam(value = "pageNum", required = false) Integer pageNum,
            @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** 余额变动，写一条流水并返回 */
    @PostMapping("/change")
    RestResponse<OfflineBalanceFlowRespDto> offlineBalanceAccountChange(@RequestBody OfflineBalanceAccountReqDto offlineBalanceAccountReqDto);

    /**
     * customerId is required; Spring rejects a GET without it before the method runs.
     */
    @GetMapping("/customer")
    RestResponse<OfflineBalanceAccountRespDto> queryByCustomerId(@RequestParam("customerId") Long customerId);

    /**
     * Batch form of the customer lookup: a JSON array of customer ids in the body, answered with a
     * list of accounts.
     */
    @PostMapping("/customers")
    RestResponse<List<OfflineBalanceAccountRespDto>> accountByCustomerId(@RequestBody List<Long> customerIdList);

    /** 回滚订单核销，写一条回滚流水并返回 */
    @PostMapping("/roll-back")
    RestResponse<OfflineBalanceFlowRespDto> offlineBalanceAccountRollBack(@RequestBody OfflineBalanceAccountRollBackReqDto offlineBalanceAccountRollBackReqDto);

    /** 当前用户的客户账户及余额合计 */
    @GetMapping("/group")
    RestResponse<OfflineBalanceGroupRespDto> queryBalanceAccountByOrgId();
}
