package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 线下余额流水变动金额统计
 */
@Data
public class OfflineBalanceFlowStatisticsRespDto {

    /** 收入合计 */
    private BigDecimal incomeAmount;

    /** 支出合计 */
    private BigDecimal expendAmount;
}
