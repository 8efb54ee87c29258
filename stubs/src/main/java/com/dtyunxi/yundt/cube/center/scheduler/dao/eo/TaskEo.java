// Stand-in for the scheduler centre's task record.
package com.dtyunxi.yundt.cube.center.scheduler.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("task")
public class TaskEo extends BaseEo {

    private String appCode;

    private String bizCode;

    private String bizName;

    private String params;

    private String scheduleExpression;

    private String shardType;

    private String taskName;

    private String taskDesc;

    private Integer status;
}
