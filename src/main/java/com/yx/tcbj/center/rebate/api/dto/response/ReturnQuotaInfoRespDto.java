/*
 * Error-sheet row for the special-ratio import; the ratio is kept as text, exactly as read.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 特殊额度配置导入错误行
 */
@Data
public class ReturnQuotaInfoRespDto {

    @Excel(name = "客户编号")
    private String customerCode;

    @Excel(name = "退货额度比例")
    private String rate;

    @Excel(name = "错误信息")
    private String errorMsg;
}
