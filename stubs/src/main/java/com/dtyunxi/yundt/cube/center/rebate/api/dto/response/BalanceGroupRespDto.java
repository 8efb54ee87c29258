// Stand-in for the standard rebate centre's BalanceGroupRespDto: a user's rebate accounts with their total.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class BalanceGroupRespDto {

    private BigDecimal totalAmount;

    private List<BalanceRespDto> balanceList;
}
