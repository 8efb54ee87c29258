/*
 * Fetches the general returns quota configuration for an organization by delegating to
 * IReturnsQuotaConfigGeneralService and wrapping the result in a RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import com.yx.tcbj.center.rebate.api.query.IReturnsQuotaConfigGeneralQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 查询通用额度信息配置服务实现
 *
 */
@Service
public class ReturnsQuotaConfigGeneralQueryApiImpl implements IReturnsQuotaConfigGeneralQueryApi {

    @Resource
    private IReturnsQuotaConfigGeneralService returnsQuotaConfigGeneralService;

    @Override
    public RestResponse<ReturnsQuotaConfigGeneralRespDto> query(String orgId) {
        // orgId arrives as a String, unlike the Long used by queryByOrgId for discount apportion
        // configuration, and it is passed on without conversion.
        return new RestResponse<>(this.returnsQuotaConfigGeneralService.query(orgId));
    }
}
