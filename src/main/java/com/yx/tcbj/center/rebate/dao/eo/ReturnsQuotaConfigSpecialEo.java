/*
 * Entity for a customer's own returns-quota ratio, stored as a percentage; for example, a scale of
 * 5 means five percent, not five hundred.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 客户特殊额度配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("returns_quota_config_special")
public class ReturnsQuotaConfigSpecialEo extends BaseEo {

    private Long customerId;

    /** 退货额度比例（百分数） */
    private BigDecimal scale;
}
