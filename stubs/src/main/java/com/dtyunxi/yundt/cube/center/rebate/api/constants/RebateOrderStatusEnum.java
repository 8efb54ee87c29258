// Stand-in for the standard rebate centre's rebate order status enum.
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum RebateOrderStatusEnum {
    /** 待审核 */
    WAIT_AUDIT(1),
    /** 审核不通过（驳回） */
    AUDIT_REJECT(2),
    /** 待发放 */
    WAIT_ISSUE(3),
    /** 已发放 */
    ISSUED(4),
    /** 已过期 */
    EXPIRED(5);

    private final Integer code;

    RebateOrderStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
