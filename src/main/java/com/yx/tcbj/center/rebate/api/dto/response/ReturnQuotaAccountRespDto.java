/*
 * One rejected row of the return-quota account import, written back to an error sheet; it is a
 * different type from ReturnsQuotaAccountRespDto.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 退货额度账户导入错误行
 */
@Data
public class ReturnQuotaAccountRespDto {

    @Excel(name = "行号")
    private Integer lineNo;

    @Excel(name = "客户编号")
    private String customerCode;

    @Excel(name = "期初额度")
    private String quota;

    @Excel(name = "错误信息")
    private String errorMsg;
}
