/*
 * One customer's return quota for one year. It combines the year's opening and closing figures,
 * running totals, the account's current balances and, optionally, a page of change details.
 * detailPageInfo uses the same PageInfo type as the /detail/page query.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import com.github.pagehelper.PageInfo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 年度退货额度
 */
@Data
public class ReturnsQuotaRespDto {

    private Long id;

    /**
     * Account that this yearly record belongs to.
     */
    private Long returnsQuotaAccountId;

    private Long customerId;

    private String customerName;

    private String customerCode;

    private String customerTypeName;

    private String regionName;

    /** 1 当前年度，0 已结转 */
    private Integer status;

    private Date startDate;

    private Date endDate;

    private String yearDateStr;

    private Date carryDownDate;

    /**
     * Opening figure for the year; the yearEnd fields below hold the closing figures.
     */
    private BigDecimal yearInitialQuota;

    private BigDecimal yearInitialAdvanceQuota;

    private BigDecimal yearInitialUsableAdvanceQuota;

    private BigDecimal yearEndQuota;

    private BigDecimal yearEndAdvanceQuota;

    private BigDecimal yearEndUsableAdvanceQuota;

    private BigDecimal orderAmount;

    private BigDecimal cumsumGeneralQuota;

    private BigDecimal cumsumAdvanceQuota;

    private BigDecimal cumsumAddQuota;

    private BigDecimal cumsumUsableQuota;

    private BigDecimal cumsumUsedQuota;

    /** 账户：通用退货额度、预支额度、预支未抵消额度、当前可用额度 */
    private BigDecimal generalReturnsQuota;

    private BigDecimal advanceQuota;

    private BigDecimal advanceUnbackQuota;

    private BigDecimal currentUsableQuota;

    /** 额度明细 */
    private PageInfo<ReturnsQuotaDetailRespDto> detailPageInfo;
}
