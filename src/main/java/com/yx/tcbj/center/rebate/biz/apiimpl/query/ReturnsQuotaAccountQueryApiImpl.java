/*
 * Reads returns quota data for one customer, either the account itself or the customer scale. Each
 * call is delegated to IReturnsQuotaAccountService and the result is wrapped in a RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaAccountRespDto;
import com.yx.tcbj.center.rebate.api.query.IReturnsQuotaAccountQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 查询退货额度账户信息服务实现
 *
 */
@Service
public class ReturnsQuotaAccountQueryApiImpl implements IReturnsQuotaAccountQueryApi {

    @Resource
    private IReturnsQuotaAccountService returnsQuotaAccountService;

    @Override
    public RestResponse<ReturnsQuotaAccountRespDto> queryByCustomerId(Long customerId) {
        // The customer id is passed through unchanged.
        return new RestResponse<>(this.returnsQuotaAccountService.queryByCustomerId(customerId));
    }

    /**
     * 查询客户规模
     */
    @Override
    public RestResponse<BigDecimal> queryCustomerScale(Long customerId) {
        // The scale comes back as a BigDecimal that the service produces for this customer id.
        return new RestResponse<>(this.returnsQuotaAccountService.queryCustomerScale(customerId));
    }
}
