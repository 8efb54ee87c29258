/*
 * HTTP contract for return-quota accounts under /v1/returns-quota-account, keyed by the customer
 * id in the path.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaAccountRespDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import java.math.BigDecimal;

/**
 * 退货额度账户查询
 */
@RequestMapping("/v1/returns-quota-account")
@ResponseBody
public interface IReturnsQuotaAccountQueryApi {

    /**
     * Returns the account balances for one customer; the /scale call under the same prefix answers
     * with a bare BigDecimal instead.
     */
    @GetMapping("/customer/{customerId}")
    RestResponse<ReturnsQuotaAccountRespDto> queryByCustomerId(@PathVariable("customerId") Long customerId);

    /** 客户退货额度比例（百分数）：客户特殊配置，无则通用配置 */
    @GetMapping("/customer/{customerId}/scale")
    RestResponse<BigDecimal> queryCustomerScale(@PathVariable("customerId") Long customerId);
}
