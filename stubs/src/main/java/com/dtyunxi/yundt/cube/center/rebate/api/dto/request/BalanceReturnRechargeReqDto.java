// Stand-in for the standard rebate centre's BalanceReturnRechargeReqDto: a refund paid back as a new rebate order.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalanceReturnRechargeReqDto {

    private Long userId;

    private String orderNo;

    private String refundNo;

    private BigDecimal rechargeAmount;
}
