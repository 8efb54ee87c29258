/*
 * Declares the service contract for rebate use log records: adding one and getting back its new
 * ID, modifying one, removing several at once, fetching one by ID, and two paged queries. The
 * older paged query takes a query DTO plus separate page number and size and is deprecated.
 */
package com.yx.tcbj.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogRespDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.RebateUseLogQueryV2ReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;

/**
 * 服务接口
 */
public interface IRebateUseLogV2Service {

    /**
     * 添加
     *
     * @param addReqDto
     * @return 完成添加之后自增的ID
     */
    Long addRebateUseLog(RebateUseLogAddReqDto addReqDto);

    /**
     * 修改
     *
     * @param modifyReqDto
     */
    void modifyRebateUseLog(RebateUseLogModifyReqDto modifyReqDto);

    /**
     * 批量删除，逗号分隔
     *
     * @param ids
     */
    void removeRebateUseLog(String ids);

    /**
     * 通过ID查询
     *
     * @param id
     * @return
     */
    RebateUseLogRespDto queryRebateUseLogById(Long id);

    /**
     * 分页查询
     *
     * @param queryReqDto
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Deprecated
    PageInfo<RebateUseLogRespDto> queryRebateUseLogByPage(RebateUseLogQueryReqDto queryReqDto, Integer pageNum, Integer pageSize);

    /**
     * Overloads the deprecated paged query but takes no separate page number or size, so the
     * single request object is the only input. It returns RebateUseLogPageDto rows rather than
     * RebateUseLogRespDto.
     */
    PageInfo<RebateUseLogPageDto> queryRebateUseLogByPage(RebateUseLogQueryV2ReqDto queryReqDto);

}
