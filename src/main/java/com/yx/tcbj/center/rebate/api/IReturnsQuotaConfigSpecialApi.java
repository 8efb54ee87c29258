/*
 * Declares endpoints for per-customer special returns quota ratios under
 * /v1/returns-quota-config-special: batch add, modify, delete and import from a file address.
 * Delete binds the ids path segment straight to List<Long>, so a non-numeric id fails conversion
 * before the method runs.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.BatchReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

/**
 * 客户特殊额度配置
 */
@RequestMapping("/v1/returns-quota-config-special")
@ResponseBody
public interface IReturnsQuotaConfigSpecialApi {

    /**
     * Adding goes only through this batch path, whose body pairs one scale with a list of
     * customers.
     */
    @PostMapping("/batch")
    RestResponse<Void> batchAddReturnsQuotaConfigSpecial(@RequestBody BatchReturnsQuotaConfigSpecialReqDto reqDto);

    @PutMapping
    RestResponse<Void> modifyReturnsQuotaConfigSpecial(@RequestBody ReturnsQuotaConfigSpecialReqDto modifyReqDto);

    /** ids 以逗号分隔 */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeReturnsQuotaConfigSpecial(@PathVariable("ids") List<Long> ids);

    /**
     * Reuses the request and response DTOs of the quota account import.
     */
    @PostMapping("/import")
    RestResponse<ReturnQuotaImportRespDto> returnsConfigSpecialImport(@RequestBody ReturnQuotaImportReqDto returnQuotaImportReqDto);
}
