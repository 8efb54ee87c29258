// Stand-in for the standard rebate centre's BalanceReturnReqDto: a refund returned to the rebate orders it was paid from.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalanceReturnReqDto {

    private Long userId;

    private String orderNo;

    private String refundNo;

    private BigDecimal returnAmount;

    private String changeType;
}
