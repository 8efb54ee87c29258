/*
 * Serves paged balance account queries under the bean name IBalanceQueryV2Api by handing the
 * request DTO and paging values to BalanceV2Service and wrapping the resulting PageInfo in a
 * RestResponse.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceQueryReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceExtRespDto;
import com.yx.tcbj.center.rebate.api.query.IBalanceQueryV2Api;
import com.yx.tcbj.center.rebate.biz.service.BalanceV2Service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 余额账户表查询API实现类
 *
 */
@Service("IBalanceQueryV2Api")
public class IBalanceQueryV2ApiImpl implements IBalanceQueryV2Api {

    /**
     * This is a concrete service class rather than an interface, and it is the only collaborator.
     */
    @Resource
    private BalanceV2Service balanceV2Service;

    /**
     * The request DTO and paging arguments go through unchanged.
     */
    @Override
    public RestResponse<PageInfo<BalanceExtRespDto>> queryBalanceByPage(BalanceQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.balanceV2Service.queryBalanceByPage(reqDto, pageNum, pageSize));
    }
}
