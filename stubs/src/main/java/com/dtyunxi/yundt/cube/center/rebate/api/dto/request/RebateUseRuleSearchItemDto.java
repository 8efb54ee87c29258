// Stand-in for the standard rebate centre's RebateUseRuleSearchItemDto: the limits of a rebate use rule for one object type.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RebateUseRuleSearchItemDto {

    /** 使用对象类型，见 RuleUseObjectTypeEnum */
    private String type;

    /** 最高抵扣比例（%） */
    private BigDecimal useRadio;

    /** 使用门槛金额 */
    private BigDecimal thresholdAmount;
}
