// Stand-in for the standard rebate centre's rebate use log entity base.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * 返利单使用记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StdRebateUseLogEo extends BaseEo {

    /** 返利单号 */
    private String rebateNo;

    /** 订单号 */
    private String orderNo;

    private String businessNo;

    /** 变更类型，见 ChangeTypeEnum */
    private String changeType;

    /** 使用金额：使用为负，退回为正 */
    private BigDecimal rebateUseAmount;

    private BigDecimal oldOrderBalance;

    private BigDecimal newOrderBalance;

    private String remark;
}
