// Stand-in for the scheduler centre's task answer.
package com.dtyunxi.yundt.cube.center.scheduler.api.dto.response;

import lombok.Data;

@Data
public class TaskQueryRespDto {

    private Long id;

    /** 状态，见 TaskStatusEnum */
    private Integer status;
}
