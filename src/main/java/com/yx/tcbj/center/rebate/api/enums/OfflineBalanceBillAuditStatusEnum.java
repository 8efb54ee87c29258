/*
 * Four audit states of a receipt or refund bill; each code string equals its constant name, so
 * getCode() and name() agree.
 */
package com.yx.tcbj.center.rebate.api.enums;

/**
 * 收退款单审核状态
 */
public enum OfflineBalanceBillAuditStatusEnum {

    /** 待审核 */
    WAIT_AUDIT("WAIT_AUDIT"),

    /** 审核通过 */
    AUDIT_PASS("AUDIT_PASS"),

    /** 审核不通过 */
    AUDIT_REJECT("AUDIT_REJECT"),

    /** 已关闭 */
    CLOSE("CLOSE");

    private final String code;

    OfflineBalanceBillAuditStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
