/*
 * Forwards each offline balance account request unchanged to the account service and wraps the
 * result in a RestResponse. Nothing is checked or caught at this layer, so validation and errors
 * come only from the service. Void operations here build a new empty RestResponse on each call
 * instead of returning the shared VOID constant used by the other API classes.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IOfflineBalanceAccountApi;
import com.yx.tcbj.center.rebate.api.dto.request.BalanceAccountImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceAccountImportResultDto;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>余额账户</p>
 * 
 */
@Service
public class OfflineBalanceAccountApiImpl implements IOfflineBalanceAccountApi {
	@Resource
	private IOfflineBalanceAccountService offlineBalanceAccountService;

	/**
	 * The filter string is passed through as is, and the String in the response is whatever the
	 * service's export returns.
	 */
	@Override
	public RestResponse<String> exportOfflineBalanceAccount(String filter) {
		return new RestResponse<>(offlineBalanceAccountService.exportOfflineBalanceAccount(filter));
	}

	@Override
	public RestResponse<Long> addOfflineBalanceAccount(OfflineBalanceAccountReqDto addReqDto) {
		return new RestResponse<>(offlineBalanceAccountService.addOfflineBalanceAccount(addReqDto));
	}

	/**
	 * The whole list goes to the service in a single call; an empty or null list is not screened
	 * here.
	 */
	@Override
	public RestResponse<Void> saveBalanceAccountBatch(List<OfflineBalanceAccountReqDto> addReqDtos) {
		offlineBalanceAccountService.saveBalanceAccountBatch(addReqDtos);
		return new RestResponse<>();
	}

	/**
	 * <pre>
	 * 修改余额账户单据服务
	 * 功能描述:根据传入的修改数据，对线下余额账户进行修改操作
	 * </pre>
	 * @param modifyReqDto 线下余额账户实体
	 * @return void
	 */
	@Override
	public RestResponse<Void> modifyOfflineBalanceAccount(OfflineBalanceAccountReqDto modifyReqDto) {
		offlineBalanceAccountService.modifyOfflineBalanceAccount(modifyReqDto);
		return new RestResponse<>();
	}

	/**
	 * <pre>
	 * 导入账户余额
	 * </pre>
	 * @param importReqDto 导入参数
	 */
	@Override
	public RestResponse<BalanceAccountImportResultDto> balanceAccountImport(BalanceAccountImportReqDto importReqDto) {
		return new RestResponse<>(offlineBalanceAccountService.balanceAccountImport(importReqDto));
	}

}
