/*
 * Carries one shipped order, with its amount, time and scale, for a single customer's returns
 * quota.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单发货增加退货额度
 */
@Data
public class AddReturnsQuotaDto {

    private Long customerId;

    /** 订单号 */
    private String orderNo;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 下单时间 */
    private Date orderTime;

    /** 比例（倍率） */
    private BigDecimal scale;
}
