// Stand-in for the scheduler centre's task data access.
package com.dtyunxi.yundt.cube.center.scheduler.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.scheduler.dao.eo.TaskEo;
import org.springframework.stereotype.Repository;

@Repository
public class TaskDas extends BaseDas<TaskEo> {
}
