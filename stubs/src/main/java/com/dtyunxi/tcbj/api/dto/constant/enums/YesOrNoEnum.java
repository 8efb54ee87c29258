// Stand-in for the tcbj yes/no flag.
package com.dtyunxi.tcbj.api.dto.constant.enums;

public enum YesOrNoEnum {

    YES(1);

    private final Integer code;

    YesOrNoEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
