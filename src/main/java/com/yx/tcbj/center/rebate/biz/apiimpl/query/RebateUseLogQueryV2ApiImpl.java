/*
 * Queries rebate usage logs by id or by page, forwarding each call to IRebateUseLogV2Service and
 * wrapping its result in a RestResponse. queryRebateUseLogByPage is overloaded. One form takes the
 * base request DTO plus separate paging values and yields RebateUseLogRespDto rows. The other
 * takes only a V2 request DTO and yields RebateUseLogPageDto rows.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogRespDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.RebateUseLogQueryV2ReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;
import com.yx.tcbj.center.rebate.api.query.IRebateUseLogQueryV2Api;
import com.yx.tcbj.center.rebate.biz.service.IRebateUseLogV2Service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 返利使用日志表查询API实现类
 *
 */
@Service("rebateUseLogQueryV2Api")
public class RebateUseLogQueryV2ApiImpl implements IRebateUseLogQueryV2Api {

    @Resource
    private IRebateUseLogV2Service rebateUseLogV2Service;

    @Override
    public RestResponse<RebateUseLogRespDto> queryRebateUseLogById(Long id) {
        return new RestResponse<>(this.rebateUseLogV2Service.queryRebateUseLogById(id));
    }

    /**
     * Base overload, where the paging values are given apart from the filter DTO.
     */
    @Override
    public RestResponse<PageInfo<RebateUseLogRespDto>> queryRebateUseLogByPage(RebateUseLogQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.rebateUseLogV2Service.queryRebateUseLogByPage(reqDto, pageNum, pageSize));
    }

    /**
     * V2 overload with no separate paging parameters, so everything the service needs travels in
     * reqDto.
     */
    @Override
    public RestResponse<PageInfo<RebateUseLogPageDto>> queryRebateUseLogByPage(RebateUseLogQueryV2ReqDto reqDto) {
        return new RestResponse<>(this.rebateUseLogV2Service.queryRebateUseLogByPage(reqDto));
    }

}
