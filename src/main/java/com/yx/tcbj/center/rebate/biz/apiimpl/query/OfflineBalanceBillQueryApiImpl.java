/*
 * Answers offline balance bill queries either by id or by a request DTO. Each is delegated to
 * IOfflineBalanceBillService and the result is wrapped in a RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.query.IOfflineBalanceBillQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceBillService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 线下余额 账期表查询API接口实现
 *
 */

@Service
public class OfflineBalanceBillQueryApiImpl implements IOfflineBalanceBillQueryApi {

    @Resource
    private IOfflineBalanceBillService offlineBalanceBillService;

    @Override
    public RestResponse<OfflineBalanceBillRespDto> queryById(Long id) {
        return new RestResponse<>(this.offlineBalanceBillService.queryById(id));
    }

    /**
     * There are no separate pageNum or pageSize parameters here, so the DTO is the only input the
     * service receives for this page query.
     */
    @Override
    public RestResponse<PageInfo<OfflineBalanceBillRespDto>> queryByPage(OfflineBalanceBillQueryReqDto queryReqDto) {
        return new RestResponse<>(this.offlineBalanceBillService.queryByPage(queryReqDto));
    }
}
