/*
 * Account view used both for API responses and for .xls export, where only @Excel fields become
 * columns. On export, type = 10 writes the balance as a numeric cell, and replace swaps ENABLED
 * and DISABLE for display labels.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 线下余额账户（导出列带 @Excel）
 */
@Data
public class OfflineBalanceAccountRespDto {

    private Long id;

    private Long customerId;

    /** 客户编号 */
    @Excel(name = "客户编号")
    private String customerCode;

    /** 客户名称 */
    @Excel(name = "客户名称")
    private String customerName;

    /** 客户所属公司 */
    @Excel(name = "所属公司")
    private String customerCompany;

    private Long merchantId;

    /** 商家名称 */
    private String merchantName;

    /** 业务员 */
    @Excel(name = "业务员")
    private String salesmanName;

    /** 账户编号 */
    @Excel(name = "账户编号")
    private String accountCode;

    /** 账户余额 */
    @Excel(name = "账户余额", type = 10)
    private BigDecimal accountBalance;

    /** 账户状态 */
    @Excel(name = "账户状态", replace = {"启用_ENABLED", "停用_DISABLE"})
    private String accountStatus;

    /**
     * agentUse and agentView are response-only, with no export column.
     */
    private String agentUse;

    private String agentView;
}
