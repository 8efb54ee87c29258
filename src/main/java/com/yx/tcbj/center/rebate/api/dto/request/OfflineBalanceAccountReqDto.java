package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 线下余额账户（新增、修改、余额变动、分页条件）
 */
@Data
public class OfflineBalanceAccountReqDto {

    /**
     * One DTO covers add, modify, balance change and paging, and no field here carries a required
     * constraint.
     */
    private Long id;

    private Long tenantId;

    private Long instanceId;

    /** 客户ID */
    private Long customerId;

    /** 客户编号 */
    private String customerCode;

    /** 客户名称 */
    private String customerName;

    /** 客户所属公司 */
    private String customerCompany;

    /** 商家（组织）ID */
    private Long merchantId;

    /** 账户编号 */
    private String accountCode;

    /** 账户余额 */
    private BigDecimal accountBalance;

    /** 账户状态：ENABLED 启用，DISABLE 停用 */
    private String accountStatus;

    /** 代客使用，见 OfflineBalanceAccountEnum */
    private String agentUse;

    /** 代客查看，见 OfflineBalanceAccountEnum */
    private String agentView;

    /** 变动金额 */
    private BigDecimal balanceChange;

    /** 收支类型：INCOME 收入，其它为支出 */
    private String changeStatus;

    /** 交易类型，见 OfflineBalanceFlowEnum */
    private String flowTradeType;

    /** 关联单号 */
    private String relationNo;

    /** 业务员名称（分页条件） */
    private String salesmanName;
}
