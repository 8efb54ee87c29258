// Stand-in for the scheduler centre's task message: the task content (JSON) handed to an event.
package com.dtyunxi.yundt.cube.center.scheduler.common.msg;

import lombok.Data;

@Data
public class TaskMsg {

    private String content;
}
