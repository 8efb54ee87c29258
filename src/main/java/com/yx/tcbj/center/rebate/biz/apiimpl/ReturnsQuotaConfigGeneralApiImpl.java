/*
 * Offers a single update of the general returns-quota configuration by passing the request to the
 * configuration service and wrapping the Long it returns in a RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IReturnsQuotaConfigGeneralApi;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigGeneralReqDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>退货额度种类配置表</p>
 * 
 */
@Service
public class ReturnsQuotaConfigGeneralApiImpl implements IReturnsQuotaConfigGeneralApi {
	@Resource
	private IReturnsQuotaConfigGeneralService returnsQuotaConfigGeneralService;

	/**
	 * <pre>
	 * 修改退货额度种类配置表服务
	 * 功能描述:修改退货额度种类配置接口
	 * </pre>
	 * @param modifyReqDto 退货额度种类配置实体
	 * @return Long
	 */
	@Override
	public RestResponse<Long> modifyReturnsQuotaConfigGeneral(ReturnsQuotaConfigGeneralReqDto modifyReqDto) {
		// Unlike most update methods in these APIs, this one passes back the service's Long
		// instead of VOID.
		return new RestResponse<>(returnsQuotaConfigGeneralService.modifyReturnsQuotaConfigGeneral(modifyReqDto));
	}

}
