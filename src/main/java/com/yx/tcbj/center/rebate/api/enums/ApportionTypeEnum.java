/*
 * Discount apportion methods, each tied to an integer code; SCALE, code 1, is the only one.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 优惠分摊方式
 */
public enum ApportionTypeEnum {

    /** 按比例分摊 */
    SCALE(1);

    private final Integer type;

    ApportionTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
