/*
 * Error codes for the V2 rebate module, each a string code with a message; it has a single entry,
 * code 100001.
 */
package com.yx.tcbj.center.rebate.api.exception;

/**
 * 返利 V2 异常码
 */
public enum RebateV2ExceptionCode {

    /** 扣减折扣单只能为长期有效 */
    DEDUCTION_ORDER_ONLY_LONG_TIME("100001", "负数折扣单只能为长期有效");

    private final String code;

    private final String msg;

    RebateV2ExceptionCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
