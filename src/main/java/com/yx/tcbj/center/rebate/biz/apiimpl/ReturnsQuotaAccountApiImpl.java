/*
 * Relays returns-quota account requests to the account service and wraps each returned value in a
 * RestResponse. No state beyond the injected service is kept, and input is not checked here.
 * Errors raised by the service reach the caller unchanged.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IReturnsQuotaAccountApi;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>退货额度账户</p>
 * 
 */
@Service
public class ReturnsQuotaAccountApiImpl implements IReturnsQuotaAccountApi {
	@Resource
	private IReturnsQuotaAccountService returnsQuotaAccountService;

	/**
	 * <pre>
	 * 增加退货额度账户（一户一表）单据服务
	 * 功能描述:退货额度账户（一户一表），新增单据接口
	 * </pre>
	 * @param addReqDto 退货额度账户（一户一表）实体
	 * @return Long
	 */
	@Override
	public RestResponse<Long> addReturnsQuotaAccount(ReturnsQuotaAccountReqDto addReqDto) {
		return new RestResponse<>(returnsQuotaAccountService.addReturnsQuotaAccount(addReqDto));
	}

	/**
	 * Takes no input. The service alone decides which accounts to create, and the String it
	 * returns is passed back as is.
	 */
	@Override
	public RestResponse<String> addAllAccount() {
		
		return new RestResponse<>(returnsQuotaAccountService.addAllAccount());
	}

	/**
	 * The import request goes to the service unchanged, and its ReturnQuotaImportRespDto becomes
	 * the response body.
	 */
	@Override
	public RestResponse<ReturnQuotaImportRespDto> returnQuotaAccountImport(ReturnQuotaImportReqDto returnQuotaImportReqDto) {
		return new RestResponse<>(returnsQuotaAccountService.returnQuotaAccountImport(returnQuotaImportReqDto));
	}

}
