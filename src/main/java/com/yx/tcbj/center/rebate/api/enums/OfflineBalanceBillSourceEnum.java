/*
 * Where a receipt or refund bill came from, as three string codes that are identical to their
 * constant names.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 收退款单来源
 */
public enum OfflineBalanceBillSourceEnum {

    /** 手动录入 */
    MANUAL_INPUT("MANUAL_INPUT"),

    /** 线上支付 */
    ONLINE_PAYMENT("ONLINE_PAYMENT"),

    /** 隔天退款 */
    ALTERNATE_REFUND("ALTERNATE_REFUND");

    private final String code;

    OfflineBalanceBillSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
