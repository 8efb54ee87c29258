/*
 * HTTP contract for paging rebate details under /v1/rebate-detail-v2, returning extended rows that
 * add customer code, merchant name and rebate order id.
 */
package com.yx.tcbj.center.rebate.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateDetailQueryReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.RebateDetailExtRespDto;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 返利明细查询
 */
@RequestMapping("/v1/rebate-detail-v2")
@ResponseBody
public interface IRebateDetailQueryV2Api {

    /**
     * The filter comes as JSON in the POST body; pageNum and pageSize come as optional query
     * parameters that are null when absent.
     */
    @PostMapping("/page")
    RestResponse<PageInfo<RebateDetailExtRespDto>> queryRebateDetailByPage(@RequestBody RebateDetailQueryReqDto reqDto,
                                                                          @RequestParam(value = "pageNum", required = false) Integer pageNum,
                                                                          @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
