/*
 * Holds the single switch value ENABLED; getValue returns that string, which is identical to the
 * constant name.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 线下余额账户开关（账户状态、代客使用/查看）
 */
public enum OfflineBalanceAccountEnum {

    /** 启用 */
    ENABLED("ENABLED");

    private final String value;

    OfflineBalanceAccountEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
