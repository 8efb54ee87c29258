// Stand-in for the standard rebate centre's rebate order import row (one line of the workbook).
package com.dtyunxi.yundt.cube.center.rebate.biz.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class RebateOrderImportVo {

    @Excel(name = "客户编号")
    private String userCode;

    @Excel(name = "分类编号")
    private String categoryCode;

    @Excel(name = "折扣金额")
    private BigDecimal rebateAmount;

    /** yyyy-MM-dd 或 yyyy/MM/dd，空为长期有效 */
    @Excel(name = "截止日期")
    private String effectEndTime;

    @Excel(name = "备注")
    private String remark;
}
