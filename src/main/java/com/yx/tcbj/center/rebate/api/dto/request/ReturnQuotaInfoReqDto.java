/*
 * One spreadsheet row matched by easypoi header names. rate is kept as a String rather than a
 * number.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 特殊额度配置导入行
 */
@Data
public class ReturnQuotaInfoReqDto {

    @Excel(name = "客户编号")
    private String customerCode;

    @Excel(name = "退货额度比例")
    private String rate;
}
