package com.yx.tcbj.center.rebate.biz.service;

import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigGeneralReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;

import java.util.List;

/**
 * 服务接口
 */
public interface IReturnsQuotaConfigGeneralService{

    /**
     * 修改
     * @param modifyReqDto
     */
    Long modifyReturnsQuotaConfigGeneral(ReturnsQuotaConfigGeneralReqDto modifyReqDto);

    /**
     * 根据编码或客户信息查询通用渠道账户信息
     * @param orgId
     * @return
     */
    ReturnsQuotaConfigGeneralRespDto query(String orgId);

    /**
     * 根据过滤条件查询通用渠道账户信息列表
     * @param orgId
     * @return
     */
    List<ReturnsQuotaConfigGeneralRespDto> queryList(String orgId);

}
