/*
 * HTTP contract for offline balance flows under /v1/offline-balance-flow. One path, /page, is
 * split by HTTP method: GET takes a required JSON filter string and POST takes a typed body.
 * /statistics and /export reuse the same required filter string. Both page calls return
 * OfflineBalanceFlowRespDto rows, the same type that defines the export columns.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowStatisticsRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 线下余额流水查询
 */
@RequestMapping("/v1/offline-balance-flow")
@ResponseBody
public interface IOfflineBalanceFlowQueryApi {

    /**
     * Spring matches the literal paths /page, /statistics and /export before this pattern, so GET
     * requests to them reach their own methods.
     */
    @GetMapping("/{id}")
    RestResponse<OfflineBalanceFlowRespDto> queryById(@PathVariable("id") Long id);

    /** filter: OfflineBalanceFlowReqDto 的 JSON */
    @GetMapping("/page")
    RestResponse<PageInfo<OfflineBalanceFlowRespDto>> queryByPage(@RequestParam("filter") String filter,
            @RequestParam(value = "pageNum", required = false) Integer pageNum,
            @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** 按客户、账户条件分页（组织取条件或请求头） */
    @PostMapping("/page")
    RestResponse<PageInfo<OfflineBalanceFlowRespDto>> queryByFlowPage(@RequestBody OfflineBalanceFlowReqDto offlineBalanceFlowReqDto);

    /** 收入、支出变动金额合计 */
    @GetMapping("/statistics")
    RestResponse<OfflineBalanceFlowStatisticsRespDto> statisticsChangeAmountByDto(@RequestParam("filter") String filter);

    /** 导出，返回 .xls 地址 */
    @GetMapping("/export")
    RestResponse<String> exportOfflineBalanceFlow(@RequestParam("filter") String filter);
}
