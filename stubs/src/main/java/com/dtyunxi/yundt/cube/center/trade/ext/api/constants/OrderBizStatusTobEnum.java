// Stand-in for the trade centre's order trade status.
package com.dtyunxi.yundt.cube.center.trade.ext.api.constants;

public enum OrderBizStatusTobEnum {

    WAIT_PAY("WAIT_PAY");

    private final String code;

    OrderBizStatusTobEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
