/*
 * Pages rebate usage detail records under the bean name RebateDetailQueryV2Api. It forwards the
 * request DTO and paging values to IRebateDetailV2Service and wraps the PageInfo it returns in a
 * RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateDetailQueryReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.RebateDetailExtRespDto;
import com.yx.tcbj.center.rebate.api.query.IRebateDetailQueryV2Api;
import com.yx.tcbj.center.rebate.biz.service.IRebateDetailV2Service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 返利使用明细表查询API实现类
 *
 */
@Service("RebateDetailQueryV2Api")
public class RebateDetailQueryV2ApiImpl implements IRebateDetailQueryV2Api {

    /**
     * The field name drops the V2 of its type, and it is the only collaborator.
     */
    @Resource
    private IRebateDetailV2Service rebateDetailService;

    /**
     * Arguments pass through unchanged. The request type comes from the cube rebate package, while
     * the response type is the extended one from this package.
     */
    @Override
    public RestResponse<PageInfo<RebateDetailExtRespDto>> queryRebateDetailByPage(RebateDetailQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.rebateDetailService.queryRebateDetailByPage(reqDto, pageNum, pageSize));
    }
}
