// Stand-in for the standard rebate centre's BalanceNegativeReqDto: a deduction that may take the account below zero.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalanceNegativeReqDto {

    private Long userId;

    private BigDecimal payAmount;

    private String orderNo;

    private String businessNo;

    private String changeType;
}
