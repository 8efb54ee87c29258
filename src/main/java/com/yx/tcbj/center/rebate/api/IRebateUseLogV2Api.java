/*
 * Declares add, modify and remove endpoints for rebate usage logs under /v1/rebate-use-log-v2. Add
 * and modify use separate DTO types, and remove takes no instanceId.
 */
package com.yx.tcbj.center.rebate.api;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogModifyReqDto;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利使用日志
 */
@RequestMapping("/v1/rebate-use-log-v2")
@ResponseBody
public interface IRebateUseLogV2Api {

    /**
     * Replies with the new log entry's id.
     */
    @PostMapping
    RestResponse<Long> addRebateUseLog(@RequestBody RebateUseLogAddReqDto reqDto);

    /**
     * Returns RestResponse<Void>, so callers learn the outcome only from the wrapper.
     */
    @PutMapping
    RestResponse<Void> modifyRebateUseLog(@RequestBody RebateUseLogModifyReqDto reqDto);

    /** ids: 逗号分隔 */
    @DeleteMapping("/{ids}")
    RestResponse<Void> removeRebateUseLog(@PathVariable("ids") String ids);
}
