// Stand-in for the scheduler centre's task query API: a page of tasks matching a JSON filter.
package com.dtyunxi.yundt.cube.center.scheduler.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.response.TaskQueryRespDto;
import com.github.pagehelper.PageInfo;

public interface ITaskQueryApi {

    RestResponse<PageInfo<TaskQueryRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize);
}
