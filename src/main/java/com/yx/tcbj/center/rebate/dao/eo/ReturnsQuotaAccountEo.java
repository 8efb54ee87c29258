/*
 * Entity for returns_quota_account, holding a customer's general quota and the advance quota
 * totals that ReturnsQuotaAccountMapper.addAdvanceQuota raises together.
 */
package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 退货额度账户（一户一表）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("returns_quota_account")
public class ReturnsQuotaAccountEo extends BaseEo {

    private Long customerId;

    /** 通用退货额度 */
    private BigDecimal generalReturnsQuota;

    /** 预支额度 */
    private BigDecimal advanceQuota;

    /** 预支未抵消额度 */
    private BigDecimal advanceUnbackQuota;
}
