/*
 * Exposes create, update and delete of the apportion trial configuration as a remote API by
 * passing each request unchanged to the injected configuration service and wrapping what comes
 * back in a RestResponse. No state is held beyond that service reference. Nothing is validated or
 * caught here, so any exception the service throws goes straight to the caller.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.yx.tcbj.center.rebate.api.IDiscountApportionConfigApi;
import com.yx.tcbj.center.rebate.api.dto.request.DiscountApportionConfigReqDto;
import com.yx.tcbj.center.rebate.biz.service.IDiscountApportionConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>试算配置</p>
 */
@Service
public class DiscountApportionConfigApiImpl implements IDiscountApportionConfigApi {

    @Resource
    private IDiscountApportionConfigService discountApportionConfigService;

    /**
     * <pre>
     * 增加试算配置服务
     * </pre>
     *
     * @param addReqDto DiscountApportionConfigReqDto
     * @return Long
     */
    @Override
    public RestResponse<Long> addDiscountApportionConfig(DiscountApportionConfigReqDto addReqDto) {
        return new RestResponse<>(discountApportionConfigService.addDiscountApportionConfig(addReqDto));
    }

    /**
     * <pre>
     * 修改试算配置服务
     * </pre>
     *
     * @param modifyReqDto DiscountApportionConfigReqDto
     */
    @Override
    public RestResponse<Void> modifyDiscountApportionConfig(DiscountApportionConfigReqDto modifyReqDto) {
        discountApportionConfigService.modifyDiscountApportionConfig(modifyReqDto);
        // The shared VOID constant is returned, so an update gives the caller no id or count back.
        return RestResponse.VOID;
    }

    /**
     * <pre>
     * 删除试算配置服务
     * </pre>
     *
     * @param ids 要删除的id
     * @param instanceId 实例id
     */
    @Override
    public RestResponse<Void> removeDiscountApportionConfig(String ids, Long instanceId) {
        discountApportionConfigService.removeDiscountApportionConfig(ids, instanceId);
        return RestResponse.VOID;
    }

}
