// Stand-in for the scheduler centre's task mapper.
package com.dtyunxi.yundt.cube.center.scheduler.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.scheduler.dao.eo.TaskEo;

public interface TaskMapper extends BaseMapper<TaskEo> {
}
