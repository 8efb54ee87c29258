/*
 * Declares one PUT endpoint that updates the general returns quota configuration under
 * /v1/returns-quota-config-general.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigGeneralReqDto;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 退货额度通用配置
 */
@RequestMapping("/v1/returns-quota-config-general")
@ResponseBody
public interface IReturnsQuotaConfigGeneralApi {

    /**
     * Replies with a Long even though it modifies, unlike the Void replies of the other modify
     * endpoints.
     */
    @PutMapping
    RestResponse<Long> modifyReturnsQuotaConfigGeneral(@RequestBody ReturnsQuotaConfigGeneralReqDto modifyReqDto);
}
