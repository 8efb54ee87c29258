// Stand-in for the standard rebate centre's OrderRebateAmountRespDto: how much rebate an order may use, and why.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderItemInfoDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchDto;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderRebateAmountRespDto {

    private BigDecimal balance;

    private BigDecimal useBalance;

    private String msg;

    private List<String> useInst;

    private List<OrderItemInfoDto> itemList;

    private RebateUseRuleSearchDto rebateUseRuleSearchDto;
}
