package com.yx.tcbj.center.rebate.biz.service;

import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowStatisticsRespDto;

/**
 * Service for offline balance flow records. removeOfflineBalanceFlow takes ids as one string plus
 * a version. There are two paged queries: one driven by a query-parameter string, the other by a
 * request DTO. statisticsChangeAmountByDto totals the changes over a fixed period.
 */
public interface IOfflineBalanceFlowService {

    /**
     * 添加线下金额流水
     *
     * @param reqDto
     * @return
     */
    Long addOfflineBalanceFlow(OfflineBalanceFlowReqDto reqDto);

    /**
     * 修改线下金额流水
     *
     * @param reqDto
     */
    void modifyOfflineBalanceFlow(OfflineBalanceFlowReqDto reqDto);

    /**
     * 根据主键批量删除线下金额流水
     *
     * @param ids
     * @param version
     */
    void removeOfflineBalanceFlow(String ids,Long version);

    /**
     * 根据主键查询线下金额流水
     *
     * @param id
     * @return
     */
    OfflineBalanceFlowRespDto queryById(Long id);

    /**
     * 根据查询条件查询线下金额流水列表信息
     *
     * @param queryParam
     * @return
     */
    PageInfo<OfflineBalanceFlowRespDto> queryByPage(String queryParam, Integer pageNum, Integer pageSize);

    /**
     * 分页查询线下金额流水
     * @param queryReqDto
     * @return
     */
    PageInfo<OfflineBalanceFlowRespDto> queryByFlowPage(OfflineBalanceFlowReqDto queryReqDto);

    /**
     * 查询固定时间的线下金额变更统计
     * @param queryParam
     * @return
     */
    OfflineBalanceFlowStatisticsRespDto statisticsChangeAmountByDto(String queryParam);

    /**
     * 导出线下金额流水
     * @param queryParam
     * @return
     */
    String exportOfflineBalanceFlow(String queryParam);

}
