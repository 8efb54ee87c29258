// Stand-in for the standard rebate centre's RebateOrderCountRespDto: the totals of rebate orders.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RebateOrderCountRespDto {

    private BigDecimal orderAmount;

    private BigDecimal balance;

    private BigDecimal usedBalance;
}
