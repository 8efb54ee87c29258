/*
 * Organization-wide returns quota ratio plus a yearly settlement date. yearDate is a plain String,
 * so binding does not check its MM-dd form.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 退货额度通用配置
 */
@Data
public class ReturnsQuotaConfigGeneralReqDto {

    private Long id;

    private Long tenantId;

    private Long instanceId;

    /** 组织ID */
    private Long orgId;

    /** 退货额度比例 */
    private BigDecimal scale;

    /** 年度结算日，MM-dd */
    private String yearDate;
}
