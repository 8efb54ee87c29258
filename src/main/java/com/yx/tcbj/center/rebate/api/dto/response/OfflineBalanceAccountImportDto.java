/*
 * One initial-balance import row. easypoi fills only the fields annotated with @Excel, and
 * errorReason is written back as an extra column when failed rows are exported.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 初始化余额导入行（失败行带原因导出）
 */
@Data
public class OfflineBalanceAccountImportDto {

    /** 客户编号 */
    @Excel(name = "客户编号")
    private String customerCode;

    /** 客户名称 */
    @Excel(name = "客户名称")
    private String customerName;

    /** 初始化余额文本 */
    @Excel(name = "初始化余额")
    private String accountBalanceStr;

    /**
     * Has no column binding; the sheet value arrives only as text in accountBalanceStr.
     */
    private BigDecimal accountBalance;

    private Long customerId;

    private Long merchantId;

    /** 失败原因 */
    @Excel(name = "失败原因")
    private String errorReason;
}
