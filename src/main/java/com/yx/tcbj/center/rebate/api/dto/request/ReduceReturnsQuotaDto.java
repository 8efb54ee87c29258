/*
 * Carries one return order's amount, deduction and scale for lowering a customer's returns quota.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 订单退货扣减退货额度
 */
@Data
public class ReduceReturnsQuotaDto {

    private Long customerId;

    /** 退货单号 */
    private String orderNo;

    /** 退货金额 */
    private BigDecimal returnsAmount;

    /** 扣减金额 */
    private BigDecimal deductionAmount;

    /** 比例（倍率） */
    private BigDecimal scale;
}
