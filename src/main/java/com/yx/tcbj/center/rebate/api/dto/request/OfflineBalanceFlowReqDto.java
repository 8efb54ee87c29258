/*
 * Describes one offline balance movement by the balance before the change, the change amount and
 * the balance after it. It also serves as a paging filter through accountIdList, pageNum and
 * pageSize.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 线下余额流水（新增、修改、分页条件）
 */
@Data
public class OfflineBalanceFlowReqDto {

    private Long id;

    /** 线下余额账户ID */
    private Long offlineBalanceAccountId;

    /** 关联单号 */
    private String relationNo;

    /** 收支类型：INCOME 收入，EXPEND 支出 */
    private String flowBudgetType;

    /** 交易类型，见 OfflineBalanceFlowEnum */
    private String flowTradeType;

    /** 变动前余额 */
    private BigDecimal beforeAmount;

    /** 变动金额 */
    private BigDecimal changeAmount;

    /** 变动后余额 */
    private BigDecimal afterAmount;

    /** 变动时间 */
    private Date changeTime;

    /** 商家（组织）ID */
    private Long merchantId;

    private String customerCode;

    private String customerName;

    private String accountCode;

    /** 账户ID集合 */
    private List<Long> accountIdList;

    /**
     * No default page is set here, so unset paging fields stay null.
     */
    private Integer pageNum;

    private Integer pageSize;
}
