package com.yx.tcbj.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 线下余额流水
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("offline_balance_flow")
public class OfflineBalanceFlowEo extends BaseEo {

    /** 线下余额账户ID */
    private Long offlineBalanceAccountId;

    /** 关联单号 */
    private String relationNo;

    /** 收支类型：INCOME 收入，EXPEND 支出 */
    private String flowBudgetType;

    /** 交易类型，见 OfflineBalanceFlowEnum */
    private String flowTradeType;

    /** 变动前余额 */
    private BigDecimal beforeAmount;

    /** 变动金额 */
    private BigDecimal changeAmount;

    /** 变动后余额 */
    private BigDecimal afterAmount;

    /** 变动时间 */
    private Date changeTime;
}
