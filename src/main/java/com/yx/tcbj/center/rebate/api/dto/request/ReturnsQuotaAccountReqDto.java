/*
 * Request body for one customer's returns quota account, holding the general quota, the advance
 * quota and the advance amount not yet offset.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 退货额度账户（一户一表）
 */
@Data
public class ReturnsQuotaAccountReqDto {

    private Long tenantId;

    private Long instanceId;

    private Long customerId;

    /** 通用退货额度 */
    private BigDecimal generalReturnsQuota;

    /** 预支额度 */
    private BigDecimal advanceQuota;

    /** 预支未抵消额度 */
    private BigDecimal advanceUnbackQuota;
}
