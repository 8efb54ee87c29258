/*
 * Read side of offline balance flow records: lookup by id, paging by a filter string or by a
 * request DTO, totals of changed amounts, and export. Each method passes its arguments straight to
 * IOfflineBalanceFlowService and wraps the returned value in a RestResponse, so all filtering and
 * computing happen in the service.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowStatisticsRespDto;
import com.yx.tcbj.center.rebate.api.query.IOfflineBalanceFlowQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceFlowService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 线下余额流水 查询API接口实现
 *
 */

@Service
public class OfflineBalanceFlowQueryApiImpl implements IOfflineBalanceFlowQueryApi {

    @Resource
    private IOfflineBalanceFlowService offlineBalanceFlowService;

    @Override
    public RestResponse<OfflineBalanceFlowRespDto> queryById(Long id) {
        return new RestResponse<>(this.offlineBalanceFlowService.queryById(id));
    }

    @Override
    public RestResponse<PageInfo<OfflineBalanceFlowRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.offlineBalanceFlowService.queryByPage(filter, pageNum, pageSize));
    }

    /**
     * Paged variant driven by a request DTO instead of the filter string and separate paging
     * arguments that queryByPage uses.
     */
    @Override
    public RestResponse<PageInfo<OfflineBalanceFlowRespDto>> queryByFlowPage(OfflineBalanceFlowReqDto offlineBalanceFlowReqDto) {
        return new RestResponse<>(this.offlineBalanceFlowService.queryByFlowPage(offlineBalanceFlowReqDto));
    }

    /**
     * Uses the same filter string style as queryByPage, but the service returns aggregated change
     * amounts instead of rows.
     */
    @Override
    public RestResponse<OfflineBalanceFlowStatisticsRespDto> statisticsChangeAmountByDto(String filter) {
        return new RestResponse<>(this.offlineBalanceFlowService.statisticsChangeAmountByDto(filter));
    }

    /**
     * Returns a String from the service rather than the exported rows, and what that string holds
     * is defined by the service.
     */
    @Override
    public RestResponse<String> exportOfflineBalanceFlow(String filter) {
        return new RestResponse<>(this.offlineBalanceFlowService.exportOfflineBalanceFlow(filter));
    }

}
