// Stand-in for the standard rebate centre's exception codes.
package com.dtyunxi.yundt.cube.center.rebate.api.exception;

public enum RebateExceptionCode {
    REBATE_ACCOUNT_NOT_EXISTS("10001", "返利账户不存在"),
    REBATE_ORDER_NOT_EXISTS("10002", "返利单不存在");

    private final String code;

    private final String msg;

    RebateExceptionCode(String code, String msg) {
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
