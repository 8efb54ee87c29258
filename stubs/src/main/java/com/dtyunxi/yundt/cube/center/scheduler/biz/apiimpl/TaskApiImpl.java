// Stand-in for the scheduler centre's task service: keeps the tasks in its own table (stubs/scheduler.sql);
// a task is created disabled, then enabled, disabled or removed by id.
package com.dtyunxi.yundt.cube.center.scheduler.biz.apiimpl;

import cn.hutool.core.bean.BeanUtil;
import com.alibaba.fastjson.JSON;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.scheduler.api.ITaskApi;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskAndBizCreateReqDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskQueryReqDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.response.TaskQueryRespDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.query.ITaskQueryApi;
import com.dtyunxi.yundt.cube.center.scheduler.common.constants.TaskStatusEnum;
import com.dtyunxi.yundt.cube.center.scheduler.dao.das.TaskDas;
import com.dtyunxi.yundt.cube.center.scheduler.dao.eo.TaskEo;
import com.github.pagehelper.PageInfo;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

@Service
public class TaskApiImpl implements ITaskApi, ITaskQueryApi {

    @Resource
    private TaskDas taskDas;

    @Override
    public RestResponse<Long> addWithBiz(TaskAndBizCreateReqDto reqDto) {
        TaskEo eo = BeanUtil.copyProperties(reqDto, TaskEo.class);
        eo.setStatus(TaskStatusEnum.DISABLE.getCode());
        taskDas.insert(eo);
        return new RestResponse<>(eo.getId());
    }

    @Override
    public RestResponse<Void> enableById(Long id, String extension) {
        return setStatus(id, TaskStatusEnum.ENABLE);
    }

    @Override
    public RestResponse<Void> disableById(Long id, String extension) {
        return setStatus(id, TaskStatusEnum.DISABLE);
    }

    @Override
    public RestResponse<Void> removeById(Long id, String extension) {
        taskDas.logicDeleteById(id);
        return RestResponse.VOID;
    }

    @Override
    public RestResponse<PageInfo<TaskQueryRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        TaskEo example = new TaskEo();
        example.setTaskName(JSON.parseObject(filter, TaskQueryReqDto.class).getTaskName());
        PageInfo<TaskEo> page = taskDas.selectPage(example, pageNum, pageSize);
        PageInfo<TaskQueryRespDto> result = new PageInfo<>(BeanUtil.copyToList(page.getList(), TaskQueryRespDto.class));
        result.setTotal(page.getTotal());
        return new RestResponse<>(result);
    }

    private RestResponse<Void> setStatus(Long id, TaskStatusEnum status) {
        TaskEo eo = new TaskEo();
        eo.setId(id);
        eo.setStatus(status.getCode());
        taskDas.updateSelective(eo);
        return RestResponse.VOID;
    }
}
