/*
 * One change to a yearly return quota. It records the value before, the adjustment and the value
 * after, plus change and business codes with their display names.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 退货额度变更明细
 */
@Data
public class ReturnsQuotaDetailRespDto {

    private Long id;

    /** 年度退货额度ID */
    private Long returnsQuotaId;

    /**
     * Numeric code paired with quotaTypeName; changeType and businessType pair with their names in
     * the same way.
     */
    private Integer quotaType;

    private String quotaTypeName;

    private BigDecimal quotaAdjustBefore;

    private BigDecimal quotaAdjust;

    private BigDecimal quotaAdjustAfter;

    private Integer changeType;

    private String changeTypeName;

    private Integer businessType;

    private String businessTypeName;

    /** 关联单号 */
    private String relationOrder;

    private Date changeTime;

    private BigDecimal scale;

    private String remarks;

    private String attachmentUrl;
}
