/*
 * Declares the HTTP contract for rebate account balances under /v1/balance-v2, and @ResponseBody
 * on the interface makes each return value the response body. Add, modify and remove use POST, PUT
 * and DELETE on the base path. Use, return and recharge are POST sub-paths, and each of them
 * replies with a BalancePayRespDto wrapped in RestResponse.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalancePayReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnRechargeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalancePayRespDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利账户余额 V2
 */
@RequestMapping("/v1/balance-v2")
@ResponseBody
public interface IBalanceV2Api {

    /**
     * Replies with the new balance record's id as a Long.
     */
    @PostMapping
    RestResponse<Long> addBalance(@RequestBody BalanceAddReqDto reqDto);

    @PutMapping
    RestResponse<Void> modifyBalance(@RequestBody BalanceModifyReqDto reqDto);

    /**
     * The ids path segment binds as one String, so several ids must share that single segment.
     */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeBalance(@PathVariable("ids") String ids);

    /** 使用余额 */
    @PostMapping("/use")
    RestResponse<BalancePayRespDto> useBalance(@RequestBody BalancePayReqDto reqDto);

    /** 退款返余额 */
    @PostMapping("/return")
    RestResponse<BalancePayRespDto> returnBalance(@RequestBody BalanceReturnReqDto reqDto);

    /** 退款充值 */
    @PostMapping("/recharge")
    RestResponse<BalancePayRespDto> rechargeBalance(@RequestBody BalanceReturnRechargeReqDto reqDto);
}
