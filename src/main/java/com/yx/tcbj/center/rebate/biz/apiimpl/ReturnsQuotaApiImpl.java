/*
 * Routes returns-quota changes and export to the quota service. Operations that change the quota
 * return the shared VOID constant, so the caller gets back nothing the service computes. Export
 * wraps the service's String result. No validation or exception handling happens here.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IReturnsQuotaApi;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsAdvanceQuotaReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReduceReturnsQuotaDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * No bean name is given, so Spring registers this class under its default name,
 * returnsQuotaApiImpl.
 */
@Service
public class ReturnsQuotaApiImpl implements IReturnsQuotaApi {
    @Resource
    private IReturnsQuotaService returnsQuotaService;

    /**
     * <pre>
     * 导入批量添加预付退货额度服务
     * 功能描述:根据退货额度汇款单添加退货预付额度
     * </pre>
     * @param reqDto 退货额度汇款单
     * @return void
     */
    @Override
    public RestResponse<Void> batchAddAdvanceQuota(AddReturnsAdvanceQuotaReqDto reqDto) {
        returnsQuotaService.batchAddAdvanceQuota(reqDto);
        return RestResponse.VOID;
    }

	@Override
	public RestResponse<String> exportReturnsQuota(String filter) {
		return new RestResponse<>(returnsQuotaService.exportReturnsQuota(filter));
	}

	/**
	 * addReturnsQuotaDto is passed as is. The response body holds nothing from the service, so
	 * failures show up only as exceptions the service throws.
	 */
	@Override
	public RestResponse<Void> deliverAddQuota(AddReturnsQuotaDto addReturnsQuotaDto) {
		returnsQuotaService.deliverAddQuota(addReturnsQuotaDto);
		return RestResponse.VOID;
	}

	@Override
	public RestResponse<Void> returnsReduceQuota(ReduceReturnsQuotaDto reduceReturnsQuotaDto) {
		returnsQuotaService.returnsReduceQuota(reduceReturnsQuotaDto);
		return RestResponse.VOID;
	}

}
