/*
 * Declares add, modify and remove endpoints for offline balance flow records under
 * /v1/offline-balance-flow, with each reply wrapped in RestResponse. Remove takes an optional
 * instanceId that binds as null when the parameter is absent.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 线下余额流水
 */
@RequestMapping("/v1/offline-balance-flow")
@ResponseBody
public interface IOfflineBalanceFlowApi {

    /**
     * Replies with the new flow record's id.
     */
    @PostMapping
    RestResponse<Long> addOfflineBalanceFlow(@RequestBody OfflineBalanceFlowReqDto addReqDto);

    /**
     * Uses the same OfflineBalanceFlowReqDto as creation, so only the PUT verb marks a modify.
     */
    @PutMapping
    RestResponse<Void> modifyOfflineBalanceFlow(@RequestBody OfflineBalanceFlowReqDto modifyReqDto);

    /** ids: 逗号分隔 */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeOfflineBalanceFlow(@PathVariable("ids") String ids, @RequestParam(value = "instanceId", required = false) Long instanceId);
}
