// Stand-in for the standard rebate centre's rebate-use rule entity: one row per seller organisation, customer and object type.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 返利使用规则
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("rebate_use_rule")
public class RebateUseRuleEo extends BaseEo {

    /** 卖家组织ID */
    private Long organizationId;

    private Long customerId;

    /** 使用对象类型，见 RuleUseObjectTypeEnum */
    private String type;

    /** 最高抵扣比例（%） */
    private BigDecimal useRadio;

    private BigDecimal thresholdAmount;

    /** 不可用返利的 sku id，逗号分隔 */
    private String blackSkuIds;
}
