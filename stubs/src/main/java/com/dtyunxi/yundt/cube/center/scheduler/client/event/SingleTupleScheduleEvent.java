// Stand-in for the scheduler centre client's event type (the scheduler is a host, not rebuilt): it calls before, execute, after.
package com.dtyunxi.yundt.cube.center.scheduler.client.event;

import com.dtyunxi.yundt.cube.center.scheduler.common.msg.TaskMsg;

public abstract class SingleTupleScheduleEvent {

    public abstract void before(TaskMsg taskMsg);

    public abstract boolean execute(TaskMsg taskMsg);

    public abstract void after(TaskMsg taskMsg);
}
