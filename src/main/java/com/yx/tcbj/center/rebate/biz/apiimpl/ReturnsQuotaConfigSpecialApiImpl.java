/*
 * Exposes maintenance of the special returns-quota bindings by passing each request unchanged to
 * the special configuration service. Operations that change data return the shared VOID constant,
 * and the import wraps the service's result object. All checks and error handling belong to the
 * service, since none happen here.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IReturnsQuotaConfigSpecialApi;
import com.yx.tcbj.center.rebate.api.dto.request.BatchReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigSpecialService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>追加退货额度绑定</p>
 * 
 */
@Service
public class ReturnsQuotaConfigSpecialApiImpl implements IReturnsQuotaConfigSpecialApi {
	@Resource
	private IReturnsQuotaConfigSpecialService returnsQuotaConfigSpecialService;

	/**
	 * <pre>
	 * 批量增加追加退货额度绑定单据服务
	 * 功能描述:专项退货额度与品类表，新增单据接口
	 * </pre>
	 * @param reqDto 追加退货额度绑定批量实体
	 * @return void
	 */
	@Override
	public RestResponse<Void> batchAddReturnsQuotaConfigSpecial(BatchReturnsQuotaConfigSpecialReqDto reqDto) {
		// The whole batch DTO goes to the service in one call, and no result for each item comes
		// back.
		returnsQuotaConfigSpecialService.batchAddReturnsQuotaConfigSpecial(reqDto);
	    return RestResponse.VOID;
	}

	/**
	 * <pre>
	 * 修改追加退货额度绑定单据服务
	 * 功能描述:存在则修改，不存在新增
	 * </pre>
	 * @param modifyReqDto 追加退货额度绑定修改实体
	 * @return void
	 */
	@Override
	public RestResponse<Void> modifyReturnsQuotaConfigSpecial(ReturnsQuotaConfigSpecialReqDto modifyReqDto) {
		returnsQuotaConfigSpecialService.modifyReturnsQuotaConfigSpecial(modifyReqDto);
		return RestResponse.VOID;
	}

	/**
	 * <pre>
	 * 删除追加退货额度绑定数据服务
	 * 功能描述:删除数据接口
	 * </pre>
	 * @param ids list
	 * @return void
	 */
	@Override
	public RestResponse<Void> removeReturnsQuotaConfigSpecial(List<Long> ids) {
		// Unlike the string ids taken by other removal methods, the ids here arrive as a typed
		// List<Long>; an empty or null list is not screened here.
		returnsQuotaConfigSpecialService.removeReturnsQuotaConfigSpecial(ids);
		return RestResponse.VOID;
	}

	/**
	 * <pre>
	 * 导入品类配置
	 * </pre>
	 * @param returnQuotaImportReqDto 导入参数
	 */
	@Override
	public RestResponse<ReturnQuotaImportRespDto> returnsConfigSpecialImport(ReturnQuotaImportReqDto returnQuotaImportReqDto) {
		// Uses the same ReturnQuotaImportReqDto and ReturnQuotaImportRespDto as the quota account
		// import, but the request goes to the special configuration service instead.
		return new RestResponse<>(returnsQuotaConfigSpecialService.returnsConfigSpecialImport(returnQuotaImportReqDto));
	}

}
