/*
 * Exposes lookups of discount apportion configuration by id, by organization id and by page. Each
 * call is delegated to the injected service and its result is wrapped in a RestResponse. No
 * filtering, validation or state lives here.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.dtyunxi.rest.RestResponse;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.DiscountApportionConfigRespDto;
import com.yx.tcbj.center.rebate.api.query.IDiscountApportionConfigQueryApi;
import com.yx.tcbj.center.rebate.biz.service.IDiscountApportionConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 参数配置信息查询API接口
 */
@Service
public class DiscountApportionConfigQueryApiImpl implements IDiscountApportionConfigQueryApi {

    /**
     * This is the only collaborator, and every method below depends on it being injected.
     */
    @Resource
    private IDiscountApportionConfigService discountApportionConfigService;

    @Override
    public RestResponse<DiscountApportionConfigRespDto> queryById(Long id) {
        return new RestResponse<>(this.discountApportionConfigService.queryById(id));
    }

    @Override
    public RestResponse<DiscountApportionConfigRespDto> queryByOrgId(Long orgId) {
        return new RestResponse<>(this.discountApportionConfigService.queryByOrgId(orgId));
    }

    /**
     * The filter, pageNum and pageSize values pass through unchanged, so any handling of null or
     * out-of-range paging values happens in the service.
     */
    @Override
    public RestResponse<PageInfo<DiscountApportionConfigRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(this.discountApportionConfigService.queryByPage(filter, pageNum, pageSize));
    }

}
