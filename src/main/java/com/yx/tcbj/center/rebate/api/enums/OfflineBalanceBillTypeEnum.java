/*
 * Two bill kinds, receipt and refund, whose codes equal their constant names.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 收退款单类型
 */
public enum OfflineBalanceBillTypeEnum {

    /** 收款单 */
    RECEIPT("RECEIPT"),

    /** 退款单 */
    REFUND("REFUND");

    private final String code;

    OfflineBalanceBillTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
