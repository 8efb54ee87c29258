/*
 * Modify body for one customer's special returns quota ratio, located by id.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 客户特殊额度配置
 */
@Data
public class ReturnsQuotaConfigSpecialReqDto {

    private Long id;

    private Long customerId;

    /** 退货额度比例（百分数） */
    private BigDecimal scale;
}
