// Stand-in for the scheduler centre's task API: creates tasks with their business binding, enables, disables and removes them.
package com.dtyunxi.yundt.cube.center.scheduler.api;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskAndBizCreateReqDto;

public interface ITaskApi {

    RestResponse<Long> addWithBiz(TaskAndBizCreateReqDto reqDto);

    RestResponse<Void> enableById(Long id, String extension);

    RestResponse<Void> disableById(Long id, String extension);

    RestResponse<Void> removeById(Long id, String extension);
}
