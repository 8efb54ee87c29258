/*
 * HTTP contract for rebate use logs under /v1/rebate-use-log-v2. Its two page queries share one
 * method name: the first keeps paging in query parameters and returns base rows. The second reads
 * everything from its body and returns RebateUseLogPageDto rows.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogRespDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.RebateUseLogQueryV2ReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利使用日志查询
 */
@RequestMapping("/v1/rebate-use-log-v2")
@ResponseBody
public interface IRebateUseLogQueryV2Api {

    /**
     * Fetches one log, with the id as a path segment.
     */
    @GetMapping("/{id}")
    RestResponse<RebateUseLogRespDto> queryRebateUseLogById(@PathVariable("id") Long id);

    /**
     * Overloaded with the /page-v2 method: Java tells them apart by parameter list and Spring by
     * path. Any rename must keep both distinct.
     */
    @PostMapping("/page")
    RestResponse<PageInfo<RebateUseLogRespDto>> queryRebateUseLogByPage(@RequestBody RebateUseLogQueryReqDto reqDto,
                                                                      @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                      @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** 分页查询（V2）：分页参数在请求体中 */
    @PostMapping("/page-v2")
    RestResponse<PageInfo<RebateUseLogPageDto>> queryRebateUseLogByPage(@RequestBody RebateUseLogQueryV2ReqDto reqDto);
}
