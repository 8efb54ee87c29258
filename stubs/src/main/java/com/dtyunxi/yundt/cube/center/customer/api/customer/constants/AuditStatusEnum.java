// Stand-in for the customer centre's customer audit status.
package com.dtyunxi.yundt.cube.center.customer.api.customer.constants;

public enum AuditStatusEnum {

    AUDIT_PASS("AUDIT_PASS");

    private final String code;

    AuditStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
