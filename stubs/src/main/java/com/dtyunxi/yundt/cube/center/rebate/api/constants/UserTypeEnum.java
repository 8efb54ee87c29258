// Stand-in for the standard rebate centre's user type enum (the account holder's kind).
package com.dtyunxi.yundt.cube.center.rebate.api.constants;

public enum UserTypeEnum {
    /** 客户 */
    CUSTOMER;

    public String toCode() {
        return name();
    }
}
