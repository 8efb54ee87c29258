/*
 * Carries one offline balance movement: it is the row returned by the flow queries and also the
 * export row. Only fields marked with @Excel become spreadsheet columns. The income/expense and
 * trade-type codes are swapped for their labels, and type 10 writes the three amounts as numeric
 * cells.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 线下余额流水（导出列带 @Excel）
 */
@Data
public class OfflineBalanceFlowRespDto {

    private Long id;

    /**
     * Links the flow to its offline balance account; this field is not exported either.
     */
    private Long offlineBalanceAccountId;

    /** 账户编号 */
    @Excel(name = "账户编号")
    private String accountCode;

    /** 客户编号 */
    @Excel(name = "客户编号")
    private String customerCode;

    /** 客户名称 */
    @Excel(name = "客户名称")
    private String customerName;

    /** 客户所属公司 */
    @Excel(name = "所属公司")
    private String customerCompany;

    /** 关联单号 */
    @Excel(name = "关联单号")
    private String relationNo;

    /** 收支类型 */
    @Excel(name = "收支类型", replace = {"收入_INCOME", "支出_EXPEND"})
    private String flowBudgetType;

    /** 交易类型 */
    @Excel(name = "交易类型", replace = {"初始化余额_INITIALIZATION", "汇款入账_TRANSFER", "退款_REFUND"})
    private String flowTradeType;

    /** 变动前余额 */
    @Excel(name = "变动前余额", type = 10)
    private BigDecimal beforeAmount;

    /** 变动金额 */
    @Excel(name = "变动金额", type = 10)
    private BigDecimal changeAmount;

    /** 变动后余额 */
    @Excel(name = "变动后余额", type = 10)
    private BigDecimal afterAmount;

    /** 变动时间 */
    @Excel(name = "变动时间", format = "yyyy-MM-dd HH:mm:ss")
    private Date changeTime;
}
