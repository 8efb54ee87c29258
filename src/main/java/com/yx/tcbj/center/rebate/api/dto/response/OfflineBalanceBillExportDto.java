/*
 * Export row for offline balance bills. replace lists swap stored codes such as RECEIPT and REFUND
 * for display labels, and billDate is rendered as yyyy-MM-dd. type = 10 writes amount as a numeric
 * cell.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 线下余额收退款单导出行
 */
@Data
public class OfflineBalanceBillExportDto {

    /** 单据编号 */
    @Excel(name = "单据编号")
    private String billCode;

    /** 类型 */
    @Excel(name = "类型", replace = {"收款单_RECEIPT", "退款单_REFUND"})
    private String billType;

    /** 单据日期 */
    @Excel(name = "单据日期", format = "yyyy-MM-dd")
    private Date billDate;

    /** 业务内容 */
    @Excel(name = "业务内容", replace = {"其他_OTHER"})
    private String businessContent;

    private Long customerId;

    /** 客户编码 */
    @Excel(name = "客户编码")
    private String customerCode;

    /** 客户名称 */
    @Excel(name = "客户名称")
    private String customerName;

    /** 金额 */
    @Excel(name = "金额", type = 10)
    private BigDecimal amount;

    /** 关联单号 */
    @Excel(name = "关联单号")
    private String relationNo;

    /** 审核状态 */
    @Excel(name = "审核状态", replace = {"已关闭_CLOSE"})
    private String auditStatus;

    /** 付款记录单号 */
    @Excel(name = "付款记录单号")
    private String receiptRecordsNo;
}
