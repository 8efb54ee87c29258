/*
 * Trade types for offline balance flows, with codes equal to the constant names. The export
 * mapping in OfflineBalanceFlowRespDto gives labels only for INITIALIZATION, TRANSFER and REFUND.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 线下余额流水交易类型
 */
public enum OfflineBalanceFlowEnum {

    /** 初始化余额 */
    INITIALIZATION("INITIALIZATION"),

    /** 汇款入账 */
    TRANSFER("TRANSFER"),

    /** 退款 */
    REFUND("REFUND"),

    /** 订单转款（回滚时冲回） */
    ORDER_TRANSFER("ORDER_TRANSFER"),

    /** 订单回滚 */
    ORDER_ROLL_BACK("ORDER_ROLL_BACK");

    private final String value;

    OfflineBalanceFlowEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
