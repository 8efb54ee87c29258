/*
 * Shared request body for creating, modifying and auditing an offline balance bill.
 * Identification, customer, amount and audit fields sit together so one type serves each endpoint.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 线下余额收退款单（新增、修改、审核）
 */
@Data
public class OfflineBalanceBillReqDto {

    private Long id;

    /** 单据编号 */
    private String billCode;

    /** 单据类型，见 OfflineBalanceBillTypeEnum */
    private String billType;

    /** 单据日期 */
    private Date billDate;

    /** 单据来源，见 OfflineBalanceBillSourceEnum */
    private String billSource;

    /** 业务内容，见 OfflineBalanceBusinessEnum */
    private String businessContent;

    private Long customerId;

    private String customerCode;

    private String customerName;

    /** 商家（组织）ID */
    private Long merchantId;

    /** 线下余额账户ID */
    private Long offlineBalanceAccountId;

    /** 金额 */
    private BigDecimal amount;

    /** 关联订单号 */
    private String relationNo;

    /** 审核状态，见 OfflineBalanceBillAuditStatusEnum */
    private String auditStatus;

    /**
     * Moment of audit, held as a java.util.Date instant.
     */
    private Date auditTime;

    /**
     * auditUserId and auditUserName identify the same auditor and are set as a pair.
     */
    private Long auditUserId;

    private String auditUserName;

    /** 审核意见 */
    private String auditOpinion;

    /** 审核生成的流水ID */
    private Long offlineBalanceFlowId;
}
