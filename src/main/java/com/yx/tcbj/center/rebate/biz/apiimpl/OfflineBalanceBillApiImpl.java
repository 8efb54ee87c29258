/*
 * Serves offline balance remittance bills by handing each request to the bill service, with no
 * logic of its own between caller and service. Single operations that have nothing to return give
 * back the shared RestResponse.VOID, and the rest wrap the service's value unchanged. Validation,
 * audit rules and errors all come from the service, since nothing here catches or checks.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IOfflineBalanceBillApi;
import com.yx.tcbj.center.rebate.api.dto.request.BatchAuditBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.AuditBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillImportResultDto;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceBillService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>余额汇款单据</p>
 */
@Service
public class OfflineBalanceBillApiImpl implements IOfflineBalanceBillApi {
	@Resource
	private IOfflineBalanceBillService offlineBalanceBillService;

	/**
	 * <pre>
	 * 增加余额汇款单据服务
	 * 功能描述:余额账户汇款单，新增单据接口
	 * </pre>
	 * @param addReqDto 线下余额汇款单实体
	 * @return Long
	 */
	@Override
	public RestResponse<Long> addOfflineBalanceBill(OfflineBalanceBillReqDto addReqDto) {
		return new RestResponse<>(offlineBalanceBillService.addOfflineBalanceBill(addReqDto));
	}

	/**
	 * <pre>
	 * 修改余额汇款单据服务
	 * 功能描述:余额账户汇款单，修改单据接口
	 * </pre>
	 * @param modifyReqDto 线下余额汇款单实体
	 * @return void
	 */
	@Override
	public RestResponse<Void> modifyOfflineBalanceBill(OfflineBalanceBillReqDto modifyReqDto) {
		offlineBalanceBillService.modifyOfflineBalanceBill(modifyReqDto);
	    return RestResponse.VOID;
	}

	/**
	 * <pre>
	 * 删除余额汇款单据服务
	 * 功能描述:根据id删除
	 * </pre>
	 * @param ids 要删除的id
	 * @param instanceId 实例id
	 * @return void
	 */
	@Override
	public RestResponse<Void> removeOfflineBalanceBill(String ids, Long instanceId) {
		// ids reaches the service as one raw string together with instanceId; any splitting or
		// checking of it happens in the service.
		offlineBalanceBillService.removeOfflineBalanceBill(ids, instanceId);
		return RestResponse.VOID;
	}

	/**
	 * 汇款单据审核方法
	 * @param auditDto 审核参数
	 */
	@Override
	public RestResponse<Void> auditBill(OfflineBalanceBillReqDto auditDto) {
		offlineBalanceBillService.auditBill(auditDto);
		return RestResponse.VOID;
	}
	
	/**
	 * 余额汇款列表数批量审核功能
	 */
	@Override
	public RestResponse<List<AuditBalanceBillRespDto>> auditBillBatch(BatchAuditBalanceBillReqDto auditDto) {
		// Unlike the single auditBill, the batch variant returns the service's list of
		// AuditBalanceBillRespDto as is rather than VOID.
		return new RestResponse<>(offlineBalanceBillService.auditBillBatch(auditDto));
	}
	

	/**
	 * 汇款关闭
	 * @param receiptRecordsNo 收款记录单号
	 */
	@Override
	public RestResponse<Void> closeBillByPayNo(String receiptRecordsNo) {
		// The bill is addressed by receipt record number, not by bill id, and the string is not
		// checked for null or blank here.
		offlineBalanceBillService.closeBillByPayNo(receiptRecordsNo);
		return RestResponse.VOID;
	}

	/**
     * 导出线下余额汇款单列表
     */
	@Override
	public RestResponse<String> exportOfflineBalanceBill(OfflineBalanceBillQueryReqDto queryReqDto) {
		return new RestResponse<>(offlineBalanceBillService.exportOfflineBalanceBill(queryReqDto));
	}

	/**
	 * 导入汇款单号
	 * @param dto 导入参数
	 */
	@Override
	public RestResponse<OfflineBalanceBillImportResultDto> billImport(OfflineBalanceBillImportReqDto dto) {
		// The import result object from the service is relayed without change.
		return new RestResponse<>(offlineBalanceBillService.billImport(dto));
	}
}
