/*
 * Declares a single paged query of rebate details, taking the shared detail query DTO plus page
 * number and size and returning extended detail DTOs.
 */
package com.yx.tcbj.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateDetailQueryReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.RebateDetailExtRespDto;

public interface IRebateDetailV2Service {

    /**
     * 根据查询条件查询返利服务分页列表信息
     *
     * @param reqDto
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<RebateDetailExtRespDto> queryRebateDetailByPage(RebateDetailQueryReqDto reqDto, Integer pageNum, Integer pageSize);
}
