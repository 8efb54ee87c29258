/*
 * Entity for an organization's general returns-quota ratio; yearDate is kept as a string, and
 * ReturnsQuotaConfigGeneralDas lists these rows by organization.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 退货额度通用配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("returns_quota_config_general")
public class ReturnsQuotaConfigGeneralEo extends BaseEo {

    private Long orgId;

    private BigDecimal scale;

    private String yearDate;
}
