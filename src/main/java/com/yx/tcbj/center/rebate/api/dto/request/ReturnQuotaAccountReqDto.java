/*
 * One spreadsheet row matched by easypoi header names. quota is bound as a String, so any number
 * conversion happens after the row is read.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 退货额度账户导入行
 */
@Data
public class ReturnQuotaAccountReqDto {

    @Excel(name = "客户编号")
    private String customerCode;

    @Excel(name = "期初额度")
    private String quota;
}
