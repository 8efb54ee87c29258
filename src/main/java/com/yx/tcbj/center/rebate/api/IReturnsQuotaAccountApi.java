/*
 * Declares endpoints that open returns quota accounts and import opening quotas from a file. An
 * account can be opened singly, or for many customers in one POST /all call that takes no body.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 退货额度账户
 */
@RequestMapping("/v1/returns-quota-account")
@ResponseBody
public interface IReturnsQuotaAccountApi {

    /**
     * Replies with the account id as a Long.
     */
    @PostMapping
    RestResponse<Long> addReturnsQuotaAccount(@RequestBody ReturnsQuotaAccountReqDto addReqDto);

    /** 为所有无账户的客户开通账户 */
    @PostMapping("/all")
    RestResponse<String> addAllAccount();

    /**
     * Posts an organization id and a file address, not an uploaded file.
     */
    @PostMapping("/import")
    RestResponse<ReturnQuotaImportRespDto> returnQuotaAccountImport(@RequestBody ReturnQuotaImportReqDto returnQuotaImportReqDto);
}
