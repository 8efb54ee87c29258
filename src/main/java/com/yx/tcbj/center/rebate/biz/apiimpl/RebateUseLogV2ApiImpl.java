/*
 * Exposes create, update and delete of rebate usage records by passing each request unchanged to
 * the rebate usage service. Create wraps the returned id in a RestResponse, and the other two
 * return the shared VOID constant. No checks or exception handling happen here.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogModifyReqDto;
import com.yx.tcbj.center.rebate.api.IRebateUseLogV2Api;
import com.yx.tcbj.center.rebate.biz.service.IRebateUseLogV2Service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The explicit bean name rebateUseLogV2Api means lookups by that name resolve to this class
 * instead of to the default name Spring would derive from the class name.
 */
@Service("rebateUseLogV2Api")
public class RebateUseLogV2ApiImpl implements IRebateUseLogV2Api {

    @Resource
    private IRebateUseLogV2Service rebateUseLogV2Service;

    /**
     * <pre>
     * 增加返利核销服务
     * 功能描述:返利账户使用记录，新增单据接口
     * </pre>
     *
     * @param reqDto 返利账户使用记录实体
     * @return Long 返利使用记录id
     */
    @Override
    public RestResponse<Long> addRebateUseLog(RebateUseLogAddReqDto reqDto) {
        return new RestResponse<>(rebateUseLogV2Service.addRebateUseLog(reqDto));
    }

    /**
     * <pre>
     * 修改返利核销服务
     * 功能描述:返利账户使用记录，修改单据接口
     * </pre>
     *
     * @param reqDto 返利账户使用记录实体
     * @return Void
     */
    @Override
    public RestResponse<Void> modifyRebateUseLog(RebateUseLogModifyReqDto reqDto) {
        rebateUseLogV2Service.modifyRebateUseLog(reqDto);
        return RestResponse.VOID;
    }

    /**
     * <pre>
     * 删除返利核销数据服务
     * 功能描述:删除数据接口
     * </pre>
     *
     * @param ids 要删除的id集合
     * @return Void
     */
    @Override
    public RestResponse<Void> removeRebateUseLog(String ids) {
        // ids goes to the service as one raw string with no instance id, unlike the removal
        // methods of the offline balance APIs.
        rebateUseLogV2Service.removeRebateUseLog(ids);
        return RestResponse.VOID;
    }

}
