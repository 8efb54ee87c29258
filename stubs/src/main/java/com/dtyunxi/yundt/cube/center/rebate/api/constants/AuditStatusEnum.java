// Stand-in for the standard rebate centre's audit status enum of rebate orders.
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum AuditStatusEnum {
    /** 审核通过 */
    PASS(1),
    /** 审核不通过 */
    REJECT(2);

    private final Integer code;

    AuditStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
