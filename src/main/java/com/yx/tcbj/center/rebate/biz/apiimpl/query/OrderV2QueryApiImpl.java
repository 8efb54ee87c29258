/*
 * Rebate order queries, most of which forward to IOrderV2Service and wrap its result in a
 * RestResponse. queryOrderCount does more work: it stamps the current organization id on the
 * request. When a keyword is present, it also turns that keyword into customer ids through the
 * customer center before the service counts. The request DTO is mutated in place, so the service
 * sees the organizationId and customerIds set here.
 */
package com.yx.tcbj.center.rebate.biz.apiimpl.query;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.apiimpl.query.OrderQueryApiImpl;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.impl.gateway.OrganizationGateway;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.query.IOrderV2QueryApi;
import com.yx.tcbj.center.rebate.biz.service.IOrderV2Service;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 返利单查询服务
 *
 */
@Service(value = "orderV2QueryApi")
public class OrderV2QueryApiImpl implements IOrderV2QueryApi {
    /**
     * The logger is created with OrderQueryApiImpl.class, so its lines appear under that class
     * name rather than this one.
     */
    private static final Logger logger = LoggerFactory.getLogger(OrderQueryApiImpl.class);
    @Resource
    private IOrderV2Service orderV2Service;
    /**
     * Supplies the organization id that queryOrderCount writes onto each count request.
     */
    @Resource
    private OrganizationGateway organizationGateway;
    /**
     * Used only by queryOrderCount, to resolve a keyword into matching customers.
     */
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;


    /**
     * 根据id查询返利单
     */

    @Override
    public RestResponse<OrderRespDto> queryOrderById(Long id) {

        return new RestResponse<>(orderV2Service.queryOrderById(id));
    }

    /**
     * 根据过滤条件分页查询返利单
     */
    @Override
    public RestResponse<PageInfo<OrderRespDto>> queryOrderByPage(OrderQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        return new RestResponse<>(orderV2Service.queryOrderByPage(reqDto, pageNum, pageSize));
    }

    @Override
    public RestResponse<PageInfo<OrderDetailVO>> queryOrderDetailById(Long id, Integer pageNum, Integer pageSize) {
        // Pages the detail lines of one order, with the order id and paging values passed through
        // unchanged.
        return new RestResponse<>(orderV2Service.queryOrderDetailById(id, pageNum, pageSize));
    }

    @Override
    public RestResponse<RebateOrderCountRespDto> queryOrderCount(RebateOrderCountReqDto reqDto) {
        // Overwrites any organizationId the caller sent. It must run before the keyword branch,
        // which reads the value back as the merchant id.
        reqDto.setOrganizationId(organizationGateway.getOrganizationId());
        // A null or blank keyword skips the customer search and leaves customerIds as the caller
        // supplied them.
        if(StringUtils.isNotBlank(reqDto.getKeyword())){
            // 如果有关键词模糊查询，用关键词在客户中心拿到客户id集合，再统计返利单
            CustomerSearchReqDto customerSearchReqDto = new CustomerSearchReqDto();
            // Scopes the customer search to the organization that was just set on the request.
            customerSearchReqDto.setMerchantId(reqDto.getOrganizationId());
            customerSearchReqDto.setKeyword(reqDto.getKeyword());
            // The search criteria are sent as a JSON string, and RestResponseHelper.extractData
            // takes the data list out of the returned RestResponse.
            List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(this.customerExtQueryApi.queryByList(JSON.toJSONString(customerSearchReqDto)));
            logger.info("[返利单列表统计金额]:{}", JSON.toJSONString(customerRespDtoList));
            // Maps each matched customer to its id; for example, two matches with ids 11 and 12
            // give customerIds [11, 12].
            List<Long> customerIds = customerRespDtoList.stream().map(BaseRespDto::getId).collect(Collectors.toList());
            // Replaces any customerIds the caller sent with the keyword matches.
            reqDto.setCustomerIds(customerIds);
        }
        return new RestResponse<>(orderV2Service.queryOrderCount(reqDto));
    }
}
