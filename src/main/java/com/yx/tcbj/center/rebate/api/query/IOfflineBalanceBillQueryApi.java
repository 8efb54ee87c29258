/*
 * HTTP contract for receipt and refund bills under /v1/offline-balance-bill: fetch one bill by id
 * or page through them.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 线下余额收退款单查询
 */
@RequestMapping("/v1/offline-balance-bill")
@ResponseBody
public interface IOfflineBalanceBillQueryApi {

    /**
     * The id travels as a path segment.
     */
    @GetMapping("/{id}")
    RestResponse<OfflineBalanceBillRespDto> queryById(@PathVariable("id") Long id);

    /**
     * POST /page carries the filter and the paging together in the JSON body, unlike the other
     * query APIs here, which take paging as query parameters.
     */
    @PostMapping("/page")
    RestResponse<PageInfo<OfflineBalanceBillRespDto>> queryByPage(@RequestBody OfflineBalanceBillQueryReqDto queryReqDto);
}
