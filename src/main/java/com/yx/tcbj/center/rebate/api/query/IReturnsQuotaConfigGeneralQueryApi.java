/*
 * HTTP contract for reading the general return-quota settings at the bare path
 * /v1/returns-quota-config-general.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 退货额度通用配置查询
 */
@RequestMapping("/v1/returns-quota-config-general")
@ResponseBody
public interface IReturnsQuotaConfigGeneralQueryApi {

    /**
     * orgId is optional and typed as a String here, while the returned DTO holds orgId as a Long.
     */
    @GetMapping
    RestResponse<ReturnsQuotaConfigGeneralRespDto> query(@RequestParam(value = "orgId", required = false) String orgId);
}
