// Stand-in for the standard rebate centre's business type enum of attachments.
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum BusinessTypeEnum {
    /** 返利单 */
    REBATE_ORDER(1);

    private final Integer type;

    BusinessTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
