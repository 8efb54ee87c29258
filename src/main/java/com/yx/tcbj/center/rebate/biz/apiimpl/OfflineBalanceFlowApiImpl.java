package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IOfflineBalanceFlowApi;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceFlowService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>余额金额变动（流水）</p>
 * 
 */
@Service
public class OfflineBalanceFlowApiImpl implements IOfflineBalanceFlowApi {
	/**
	 * Flow records are created, changed and removed only through this service; this class performs
	 * no checks.
	 */
	@Resource
	private IOfflineBalanceFlowService offlineBalanceFlowService;

	/**
	 * <pre>
	 * 增加余额账户金额变动（流水）服务
	 * 功能描述:余额账户金额变动（流水），新增单据接口
	 * </pre>
	 * @param addReqDto 流水实体
	 * @return Long
	 */
	@Override
	public RestResponse<Long> addOfflineBalanceFlow(OfflineBalanceFlowReqDto addReqDto) {
		// The new flow record id is wrapped directly as response data.
		return new RestResponse<>(offlineBalanceFlowService.addOfflineBalanceFlow(addReqDto));
	}

	/**
	 * <pre>
	 * 修改余额账户金额变动（流水）服务
	 * 功能描述:余额账户金额变动（流水），修改单据接口
	 * </pre>
	 * @param modifyReqDto 流水实体
	 * @return void
	 */
	@Override
	public RestResponse<Void> modifyOfflineBalanceFlow(OfflineBalanceFlowReqDto modifyReqDto) {
		offlineBalanceFlowService.modifyOfflineBalanceFlow(modifyReqDto);
	    // Returned only when the service modification completes without throwing.
	    return RestResponse.VOID;
	}

	/**
	 * <pre>
	 * 删除余额账户金额变动（流水）数据服务
	 * 功能描述:删除数据接口
	 * </pre>
	 * @param ids 要删除的id
	 * @param instanceId 实例id
	 * @return void
	 */
	@Override
	public RestResponse<Void> removeOfflineBalanceFlow(String ids, Long instanceId) {
		offlineBalanceFlowService.removeOfflineBalanceFlow(ids, instanceId);
		// Both ids and instance id are forwarded untouched to the service for deletion.
		return RestResponse.VOID;
	}

}
