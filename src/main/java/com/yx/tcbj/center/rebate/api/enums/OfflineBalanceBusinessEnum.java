/*
 * Business content of a bill: a stored code plus a Chinese display name.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 收退款单业务内容（导入时按名称匹配）
 */
public enum OfflineBalanceBusinessEnum {

    /** 业务订单 */
    BUSINESS_ORDER("BUSINESS_ORDER", "业务订单"),

    /** 停止合作 */
    STOP_COOPERATION("STOP_COOPERATION", "停止合作"),

    /** 其他 */
    OTHER("OTHER", "其他");

    private final String code;

    private final String name;

    OfflineBalanceBusinessEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the label, such as 业务订单, not the constant name; Enum.name() gives BUSINESS_ORDER
     * instead.
     */
    public String getName() {
        return name;
    }
}
