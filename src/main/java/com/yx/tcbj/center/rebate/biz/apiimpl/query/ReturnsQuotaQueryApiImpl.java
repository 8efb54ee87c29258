/*
 * Queries returns quota records: a single quota by id, pages of quotas, pages of one quota's
 * detail lines, a customer's history pages and the returns dictionary groups. Each method hands
 * its arguments unchanged to IReturnsQuotaService and wraps the result in a RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaDetailRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaRespDto;
import com.yx.tcbj.center.rebate.api.query.IReturnsQuotaQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 查询退货额度服务实现
 *
 */
@Service
public class ReturnsQuotaQueryApiImpl implements IReturnsQuotaQueryApi {

    @Resource
    private IReturnsQuotaService returnsQuotaService;

    @Override
    public RestResponse<ReturnsQuotaRespDto> queryById(Long id) {
        return new RestResponse<>(this.returnsQuotaService.queryById(id));
    }

    @Override
    public RestResponse<PageInfo<ReturnsQuotaRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.returnsQuotaService.queryByPage(filter, pageNum, pageSize));
    }

    /**
     * returnsQuotaId is passed after the paging values, matching the order of the service's
     * parameters.
     */
    @Override
    public RestResponse<PageInfo<ReturnsQuotaDetailRespDto>> quotaDetailPage(String filter, Integer pageNum, Integer pageSize, Long returnsQuotaId) {
        return new RestResponse<>(this.returnsQuotaService.quotaDetailPage(filter, pageNum, pageSize, returnsQuotaId));
    }

    /**
     * Has the same shape as queryByPage plus a customerId, which is passed last.
     */
    @Override
    public RestResponse<PageInfo<ReturnsQuotaRespDto>> queryHistoryReturnsQuotaPage(String filter, Integer pageNum, Integer pageSize, Long customerId) {
        return new RestResponse<>(this.returnsQuotaService.queryHistoryReturnsQuotaPage(filter, pageNum, pageSize,customerId));
    }

    /**
     * Takes no arguments and does no paging, so the whole list comes back in one response.
     */
    @Override
    public RestResponse<List<ReturnsDictGroupRespDto>> queryReturnsDict() {
        return new RestResponse<>(returnsQuotaService.queryReturnsDict());
    }


}
