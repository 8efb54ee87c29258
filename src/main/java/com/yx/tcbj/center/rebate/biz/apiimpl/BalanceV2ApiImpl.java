package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalancePayReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnRechargeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalancePayRespDto;
import com.yx.tcbj.center.rebate.api.IBalanceV2Api;
import com.yx.tcbj.center.rebate.biz.service.BalanceV2Service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "balanceV2Api", so anything that looks the bean up by that name
 * depends on this string staying unchanged.
 */
@Service("balanceV2Api")
/**
 * <p>余额服务</p>
 */
public class BalanceV2ApiImpl implements IBalanceV2Api {

    /**
     * Injected by name first, then by type; every method here only delegates, so all balance rules
     * and validation live in this service.
     */
    @Resource
    private BalanceV2Service balanceV2Service;

    /**
     * <pre>
     * 增加余额服务
     * 功能描述:余额服务新增单据接口
     * </pre>
     *
     * @param reqDto 余额新增
     * @return Long 单据id
     */
    @Override
    public RestResponse<Long> addBalance(BalanceAddReqDto reqDto) {
        // The service result is wrapped as the response data unchanged; a null id from the service
        // is returned as null data, not as an error.
        return new RestResponse<>(balanceV2Service.addBalance(reqDto));
    }

    /**
     * <pre>
     * 修改余额服务
     * 功能描述:修改余额接口
     * </pre>
     *
     * @param reqDto 余额修改对象
     * @return void
     */
    @Override
    public RestResponse<Void> modifyBalance(BalanceModifyReqDto reqDto) {
        // Any exception from the service propagates to the caller; the shared VOID response is
        // returned only after the modification completes.
        balanceV2Service.modifyBalance(reqDto);
        return RestResponse.VOID;
    }

    /**
     * <pre>
     * 删除余额服务
     * 功能描述:根据id删除余额
     * </pre>
     *
     * @param ids 余额id
     * @return void
     */
    @Override
    public RestResponse<Void> removeBalance(String ids) {
        // The ids string is passed through unparsed, so its format and any empty or duplicate
        // handling are decided by the service.
        balanceV2Service.removeBalance(ids);
        return RestResponse.VOID;
    }

    /**
     * <pre>
     *  使用余额服务
     * 功能描述:使用余额接口
     * </pre>
     *
     * @param reqDto 请求参数
     */
    @Override
    public RestResponse<BalancePayRespDto> useBalance(BalancePayReqDto reqDto) {
        // The pay result is wrapped unchanged; this layer adds no check on the requested amount.
        return new RestResponse<>(balanceV2Service.useBalance(reqDto));
    }

    /**
     * <pre>
     *  退款返余额
     * 功能描述:退款返余额接口
     * </pre>
     *
     * @param reqDto 请求参数
     */
    @Override
    public RestResponse<BalancePayRespDto> returnBalance(BalanceReturnReqDto reqDto) {
        return new RestResponse<>(balanceV2Service.returnBalance(reqDto));
    }

    /**
     * <pre>
     *  返余额充值
     * 功能描述:用余额充值金额接口
     * </pre>
     *
     * @param reqDto 请求参数
     */
    @Override
    public RestResponse<BalancePayRespDto> rechargeBalance(BalanceReturnRechargeReqDto reqDto) {
        return new RestResponse<>(balanceV2Service.rechargeBalance(reqDto));
    }
}
