/*
 * A customer-specific return-quota ratio, joined with customer display fields for the paged
 * special-config query.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 客户特殊额度配置
 */
@Data
public class ReturnsQuotaConfigSpecialRespDto {

    private Long id;

    private Long customerId;

    /** 退货额度比例（百分数） */
    private BigDecimal scale;

    private String customerName;

    private String customerCode;

    private String customerTypeName;

    private String customerRegionName;
}
