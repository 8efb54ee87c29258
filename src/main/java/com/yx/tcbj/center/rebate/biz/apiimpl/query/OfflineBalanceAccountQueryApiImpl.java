/*
 * Adapts the offline balance account API onto IOfflineBalanceAccountService. Each method forwards
 * its arguments unchanged to the service method of the same name and wraps the result in a
 * RestResponse. Besides lookups by id, customer, page and organization, it also forwards the
 * change and roll-back requests, each of which returns a flow DTO. No state is kept between calls
 * apart from the injected service.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountRollBackReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceGroupRespDto;
import com.yx.tcbj.center.rebate.api.query.IOfflineBalanceAccountQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 线下 余额账户查询API接口实现
 *
 */

@Service
public class OfflineBalanceAccountQueryApiImpl implements IOfflineBalanceAccountQueryApi {

    @Resource
    private IOfflineBalanceAccountService offlineBalanceAccountService;

    @Override
    public RestResponse<OfflineBalanceAccountRespDto> queryById(Long id) {
        return new RestResponse<>(this.offlineBalanceAccountService.queryById(id));
    }

    /**
     * The filter is a raw string that is passed through, so its format is defined by the service.
     */
    @Override
    public RestResponse<PageInfo<OfflineBalanceAccountRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.offlineBalanceAccountService.queryByPage(filter, pageNum, pageSize));
    }

    /**
     * Forwards a balance change request, and the returned OfflineBalanceFlowRespDto is whatever
     * the service builds for that change.
     */
    @Override
    public RestResponse<OfflineBalanceFlowRespDto> offlineBalanceAccountChange(OfflineBalanceAccountReqDto offlineBalanceAccountReqDto) {
        return new RestResponse<>(this.offlineBalanceAccountService.offlineBalanceAccountChange(offlineBalanceAccountReqDto));
    }

    @Override
    public RestResponse<OfflineBalanceAccountRespDto> queryByCustomerId(Long customerId) {
        return new RestResponse<>(this.offlineBalanceAccountService.queryByCustomerId(customerId));
    }

    /**
     * This is the batch form of queryByCustomerId, taking a list of customer ids and returning a
     * list. How an empty or null list is handled is left to the service.
     */
    @Override
    public RestResponse<List<OfflineBalanceAccountRespDto>> accountByCustomerId(List<Long> customerIdList) {
        return new RestResponse<>(this.offlineBalanceAccountService.accountByCustomerId(customerIdList));
    }

    /**
     * Counterpart of offlineBalanceAccountChange that takes a roll-back request DTO and also
     * returns a flow DTO.
     */
    @Override
    public RestResponse<OfflineBalanceFlowRespDto> offlineBalanceAccountRollBack(OfflineBalanceAccountRollBackReqDto offlineBalanceAccountRollBackReqDto) {
        return new RestResponse<>(this.offlineBalanceAccountService.offlineBalanceAccountRollBack(offlineBalanceAccountRollBackReqDto));
    }

    /**
     * No organization id is passed from here despite the method name, so whatever scoping applies
     * is done inside the service.
     */
    @Override
    public RestResponse<OfflineBalanceGroupRespDto> queryBalanceAccountByOrgId() {
        return new RestResponse<>(this.offlineBalanceAccountService.queryBalanceAccountByOrgId());
    }
}
