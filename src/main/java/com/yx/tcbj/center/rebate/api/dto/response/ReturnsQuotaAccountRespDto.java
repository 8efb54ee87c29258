/*
 * Return-quota balances of one customer, as returned by the customer lookup in
 * IReturnsQuotaAccountQueryApi.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 退货额度账户
 */
@Data
public class ReturnsQuotaAccountRespDto {

    private Long id;

    private Long customerId;

    /** 通用退货额度 */
    private BigDecimal generalReturnsQuota;

    /** 预支额度 */
    private BigDecimal advanceQuota;

    /** 预支未抵消额度 */
    private BigDecimal advanceUnbackQuota;
}
