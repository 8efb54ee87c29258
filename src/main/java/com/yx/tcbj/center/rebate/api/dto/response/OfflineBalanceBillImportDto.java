/*
 * One bill import row. easypoi maps the type label back to RECEIPT or REFUND through replace and
 * reads billDate as yyyy-MM-dd text. Amount and business content are read as raw text, beside
 * separate fields meant for their parsed values.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 收退款单导入行（失败行带原因导出）
 */
@Data
public class OfflineBalanceBillImportDto {

    /** 类型 */
    @Excel(name = "类型", replace = {"收款单_RECEIPT", "退款单_REFUND"})
    private String billType;

    /** 单据日期 yyyy-MM-dd（日期单元格按此格式读取） */
    @Excel(name = "单据日期", importFormat = "yyyy-MM-dd")
    private String billDate;

    /** 业务内容名称 */
    @Excel(name = "业务内容")
    private String businessContentStr;

    /** 业务内容编码 */
    private String businessContent;

    /** 客户编码 */
    @Excel(name = "客户编码")
    private String customerCode;

    /** 客户名称 */
    @Excel(name = "客户名称")
    private String customerName;

    /** 金额文本 */
    @Excel(name = "金额")
    private String amountStr;

    /**
     * Has no column; the sheet value lands in amountStr.
     */
    private BigDecimal amount;

    /** 关联单号 */
    @Excel(name = "关联单号")
    private String relationNo;

    /**
     * Has no column, so it is null right after reading.
     */
    private Long customerId;

    /** 失败原因 */
    @Excel(name = "失败原因")
    private String errorReason;
}
