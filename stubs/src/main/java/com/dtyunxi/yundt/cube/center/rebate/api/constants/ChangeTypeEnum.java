// Stand-in for the standard rebate centre's change type enum of rebate use logs.
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum ChangeTypeEnum {
    CREATE_ORDER("下单使用"),
    CANCEL_ORDER("取消订单退回"),
    CLOSE_ORDER("关闭订单退回"),
    REBATE_NEGATIVE("负返利"),
    OFFSET_DIKOU("冲抵"),
    MANUAL_ADJUSTMENT_ADD("手工调增"),
    MANUAL_ADJUSTMENT_SUB("手工调减");

    private final String name;

    ChangeTypeEnum(String name) {
        this.name = name;
    }

    public String toCode() {
        return name();
    }

    public String toName() {
        return name;
    }

    /** The constant with this code, or null. */
    public static ChangeTypeEnum fromCode(String code) {
        for (ChangeTypeEnum value : values()) {
            if (value.name().equals(code)) {
                return value;
            }
        }
        return null;
    }
}
