package com.yx.tcbj.center.rebate.biz.apiimpl;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAdjustmentReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAuditReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderImportRespDto;
import com.yx.tcbj.center.rebate.api.IOrderV2Api;
import com.yx.tcbj.center.rebate.api.dto.request.RebateOrderNoOffsetReqDto;
import com.yx.tcbj.center.rebate.biz.service.IOrderV2Service;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered under the bean name "orderV2Api"; lookups by that name depend on this string.
 */
@Service("orderV2Api")
public class OrderV2ApiImpl implements IOrderV2Api {

    /**
     * Every order operation delegates to this service, which owns validation beyond the
     * annotations shown here.
     */
    @Resource
    private IOrderV2Service orderV2Service;

    /**
     * <pre>
     * 新增订单接口
     * </pre>
     *
     * @param reqDto 新增返利订单对象
     * @return Long 订单id
     */
    @Override
    public RestResponse<Long> addOrder(OrderAddReqDto reqDto) {
        return new RestResponse<>(orderV2Service.addOrder(reqDto));
    }

    /**
     * <pre>
     * 导入订单接口
     * </pre>
     *
     * @param file 文件
     * @return OrderImportRespDto 导入结果
     */
    @Override
    public RestResponse<OrderImportRespDto> importOrder(MultipartFile file) {
        // The uploaded file is passed directly to the service; parsing and row errors are reported
        // in the returned result.
        return new RestResponse<>(orderV2Service.importOrder(file));
    }

    /**
     * <pre>
     * 修改订单接口
     * </pre>
     *
     * @param reqDto 修改订单对象
     * @return Void
     */
    @Override
    public RestResponse<Void> modifyOrder(OrderModifyReqDto reqDto) {
        orderV2Service.modifyOrder(reqDto);
        return RestResponse.VOID;
    }

    /**
     * <pre>
     * 删除订单接口
     * </pre>
     *
     * @param ids 订单idList
     * @return Void
     */
    @Override
    public RestResponse<Void> removeOrder(List<Long> ids) {
        // Takes a list of ids, unlike the string ids used by issueRebate; empty-list behaviour is
        // decided by the service.
        orderV2Service.removeOrder(ids);
        return RestResponse.VOID;
    }

    /**
     * <pre>
     * 审核订单接口
     * </pre>
     *
     * @param reqDto  审核订单对象
     * @return Void
     */
    @Override
    public RestResponse<Void> auditRebateOrder(@Valid OrderAuditReqDto reqDto) {
        // Bean validation on the request applies only if validation is enabled for this bean;
        // otherwise the annotation has no effect here.
        orderV2Service.auditRebateOrder(reqDto);
        return RestResponse.VOID;
    }

    /**
     * 下发返利
     *
     * @param ids 要执行下发返利的订单id
     */
    @Override
    public RestResponse<Void> issueRebate(String ids) {
        // The ids are forwarded as a single string; splitting and handling of duplicates happen in
        // the service.
        orderV2Service.issueRebate(ids);
        return RestResponse.VOID;
    }
    
    /**
     * <pre>
     * 调差接口
     * </pre>
     *
     * @param orderAdjustmentReqDto  调差订单对象
     * @return Void
     */
    @Override
    public RestResponse<Void> manualAdjustment(@Valid OrderAdjustmentReqDto orderAdjustmentReqDto) {
    	// Same validation note as audit: the annotation takes effect only when method validation
    	// is active.
    	orderV2Service.manualAdjustment(orderAdjustmentReqDto);
        return RestResponse.VOID;
    }

    /**
     * 返利抵扣
     * @param reqDto 计算条件集合
     */

    @Override
    public RestResponse<List<String>> dealNegateMoney(RebateOrderNoOffsetReqDto reqDto) {
        // Returns the list of strings produced by the service for the deduction run, wrapped
        // without change.
        return new RestResponse<>(orderV2Service.dealNegateMoney(reqDto));
    }
}
