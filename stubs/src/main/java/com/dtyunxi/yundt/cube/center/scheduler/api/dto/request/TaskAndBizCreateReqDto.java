// Stand-in for the scheduler centre's request to create a task with its business binding.
package com.dtyunxi.yundt.cube.center.scheduler.api.dto.request;

import lombok.Data;

@Data
public class TaskAndBizCreateReqDto {

    private String appCode;

    private String bizCode;

    private String bizName;

    /** 任务参数 */
    private String params;

    /** cron 表达式 */
    private String scheduleExpression;

    private String shardType;

    private Long taskBatchId;

    private String taskDesc;

    private String taskName;

    private Long instanceId;

    private Long tenantId;
}
