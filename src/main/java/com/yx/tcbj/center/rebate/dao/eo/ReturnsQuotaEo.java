/*
 * Entity for one customer's returns quota in one year, tied to its account. status 1 marks the
 * current year and 0 a carried-forward one. ReturnsQuotaMapper.addAdvanceQuota raises
 * cumsumAdvanceQuota and cumsumUsableQuota together, and syncCustomerChange rewrites the stored
 * customer name and code.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 年度退货额度
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("returns_quota")
public class ReturnsQuotaEo extends BaseEo {

    private Long returnsQuotaAccountId;

    private Long customerId;

    private String customerName;

    private String customerCode;

    /** 1 当前年度，0 已结转 */
    private Integer status;

    private Date startDate;

    private Date endDate;

    /** 结转日期 */
    private Date carryDownDate;

    private BigDecimal yearInitialQuota;

    private BigDecimal yearInitialAdvanceQuota;

    private BigDecimal yearInitialUsableAdvanceQuota;

    private BigDecimal yearEndQuota;

    private BigDecimal yearEndAdvanceQuota;

    private BigDecimal yearEndUsableAdvanceQuota;

    /** 下单总金额 */
    private BigDecimal orderAmount;

    private BigDecimal cumsumGeneralQuota;

    private BigDecimal cumsumAdvanceQuota;

    private BigDecimal cumsumUsableQuota;

    private BigDecimal cumsumUsedQuota;
}
