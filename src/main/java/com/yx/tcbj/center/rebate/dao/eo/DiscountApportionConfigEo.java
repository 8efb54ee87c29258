/*
 * Entity mapped to discount_apportion_config, holding an organization's apportion type on top of
 * the common BaseEo columns.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 优惠分摊配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("discount_apportion_config")
public class DiscountApportionConfigEo extends BaseEo {

    private Long orgId;

    private Integer apportionType;
}
