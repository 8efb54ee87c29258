/*
 * HTTP contract for yearly return quotas under /v1/returns-quota: a single record, a filtered
 * page, the change details of one yearly record, one customer's yearly records, and the option
 * dictionaries. The detail and history pages take the same optional filter and paging parameters
 * as /page, plus one extra id: returnsQuotaId or customerId. /dict returns a list of groups like
 * the one ReturnsQuotaBusinessTypeEnum.getDictList builds.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaDetailRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * 退货额度查询
 */
@RequestMapping("/v1/returns-quota")
@ResponseBody
public interface IReturnsQuotaQueryApi {

    /**
     * Spring prefers the literal /page and /dict over this pattern, and /detail/page and
     * /history/page have two segments, so only single-segment ids reach this method.
     */
    @GetMapping("/{id}")
    RestResponse<ReturnsQuotaRespDto> queryById(@PathVariable("id") Long id);

    /**
     * Every parameter is optional: GET /v1/returns-quota/page with none of them sends a null
     * filter, pageNum and pageSize.
     */
    @GetMapping("/page")
    RestResponse<PageInfo<ReturnsQuotaRespDto>> queryByPage(@RequestParam(value = "filter", required = false) String filter,
                                                            @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                            @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** 一条年度退货额度的明细 */
    @GetMapping("/detail/page")
    RestResponse<PageInfo<ReturnsQuotaDetailRespDto>> quotaDetailPage(@RequestParam(value = "filter", required = false) String filter,
                                                                      @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                      @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                                                      @RequestParam(value = "returnsQuotaId", required = false) Long returnsQuotaId);

    /** 一个客户的历年退货额度 */
    @GetMapping("/history/page")
    RestResponse<PageInfo<ReturnsQuotaRespDto>> queryHistoryReturnsQuotaPage(@RequestParam(value = "filter", required = false) String filter,
                                                                             @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                             @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                                                             @RequestParam(value = "customerId", required = false) Long customerId);

    /** 额度类型、变更类型、业务类型字典 */
    @GetMapping("/dict")
    RestResponse<List<ReturnsDictGroupRespDto>> queryReturnsDict();
}
