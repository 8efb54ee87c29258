/*
 * Declares the HTTP contract for paging V2 rebate balances under /v1/balance-v2. The annotations
 * on the interface carry the path and make each return value the response body.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceQueryReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceExtRespDto;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利账户余额 V2 查询
 */
@RequestMapping("/v1/balance-v2")
@ResponseBody
public interface IBalanceQueryV2Api {

    /**
     * POST /page takes the filter as a JSON body and paging as optional query parameters, which
     * arrive as null when omitted.
     */
    @PostMapping("/page")
    RestResponse<PageInfo<BalanceExtRespDto>> queryBalanceByPage(@RequestBody BalanceQueryReqDto reqDto,
                                                                 @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                 @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
