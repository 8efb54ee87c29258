// Stand-in for the scheduler centre's task states.
package com.dtyunxi.yundt.cube.center.scheduler.common.constants;

public enum TaskStatusEnum {

    DISABLE(0), ENABLE(1);

    private final Integer code;

    TaskStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
