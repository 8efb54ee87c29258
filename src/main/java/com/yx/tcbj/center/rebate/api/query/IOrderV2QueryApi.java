/*
 * HTTP contract for V2 rebate orders under /v1/order-v2: a single lookup, a filtered page, a
 * per-order usage page and an amount summary, with types from the base rebate module. Unlike
 * /page, the usage page defaults to pageNum 1 and pageSize 10, so GET /v1/order-v2/5/detail with
 * no parameters asks for the first ten usage rows of order 5.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import com.github.pagehelper.PageInfo;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利单（折扣充值单）V2 查询
 */
@RequestMapping("/v1/order-v2")
@ResponseBody
public interface IOrderV2QueryApi {

    /**
     * Matched only for GET. /page and /count are POST mappings and /{id}/detail has an extra
     * segment, so none of them collides with this one.
     */
    @GetMapping("/{id}")
    RestResponse<OrderRespDto> queryOrderById(@PathVariable("id") Long id);

    /**
     * Paging is optional; an omitted pageNum or pageSize arrives as null.
     */
    @PostMapping("/page")
    RestResponse<PageInfo<OrderRespDto>> queryOrderByPage(@RequestBody OrderQueryReqDto reqDto,
                                                          @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                          @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** 返利单使用明细 */
    @GetMapping("/{id}/detail")
    RestResponse<PageInfo<OrderDetailVO>> queryOrderDetailById(@PathVariable("id") Long id,
                                                               @RequestParam(value = "pageNum", defaultValue = "1") Integer pageNum,
                                                               @RequestParam(value = "pageSize", defaultValue = "10") Integer pageSize);

    /** 金额汇总 */
    @PostMapping("/count")
    RestResponse<RebateOrderCountRespDto> queryOrderCount(@RequestBody RebateOrderCountReqDto reqDto);
}
