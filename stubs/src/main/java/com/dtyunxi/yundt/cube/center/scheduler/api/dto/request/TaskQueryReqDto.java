// Stand-in for the scheduler centre's task query filter.
package com.dtyunxi.yundt.cube.center.scheduler.api.dto.request;

import lombok.Data;

@Data
public class TaskQueryReqDto {

    private String taskName;
}
