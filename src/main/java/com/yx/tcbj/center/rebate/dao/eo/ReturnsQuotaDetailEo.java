/*
 * Entity for one change to a yearly returns quota, linked through returnsQuotaId. Each row records
 * the quota before the change, the adjustment and the result, plus type codes, a related order,
 * the time, a ratio, remarks and an attachment address.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 退货额度变更明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("returns_quota_detail")
public class ReturnsQuotaDetailEo extends BaseEo {

    /** 年度退货额度ID */
    private Long returnsQuotaId;

    private Integer quotaType;

    private BigDecimal quotaAdjustBefore;

    private BigDecimal quotaAdjust;

    private BigDecimal quotaAdjustAfter;

    private Integer changeType;

    private Integer businessType;

    /** 关联单号 */
    private String relationOrder;

    private Date changeTime;

    private BigDecimal scale;

    private String remarks;

    private String attachmentUrl;
}
