/*
 * Pages customer-specific returns quota configurations by passing a filter string and paging
 * values to IReturnsQuotaConfigSpecialService and wrapping the returned PageInfo in a
 * RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigSpecialRespDto;
import com.yx.tcbj.center.rebate.api.query.IReturnsQuotaConfigSpecialQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigSpecialService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 查询客户特殊额度信息配置服务实现
 *
 */
@Service
public class ReturnsQuotaConfigSpecialQueryApiImpl implements IReturnsQuotaConfigSpecialQueryApi {

    @Resource
    private IReturnsQuotaConfigSpecialService returnsQuotaConfigSpecialService;

    /**
     * The filter string format and any paging defaults belong to the service, since nothing is
     * checked here.
     */
    @Override
    public RestResponse<PageInfo<ReturnsQuotaConfigSpecialRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.returnsQuotaConfigSpecialService.queryByPage(filter, pageNum, pageSize));
    }
}
