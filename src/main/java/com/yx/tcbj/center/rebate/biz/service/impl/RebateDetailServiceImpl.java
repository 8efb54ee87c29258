/*
 * Serves paged queries of rebate balance change records and fills each record with customer, shop
 * and rebate order data. The private builder turns the request into a newest-first query entity,
 * calling the customer service to turn merchant, keyword and organization criteria into user_id
 * filters. It returns an empty page to stop early when a lookup matches nothing, or null to let
 * the paged select run. After the select, rows become response DTOs and are filled by batch
 * lookups: customer codes by user id, shop names by the customer's merchant organization, and
 * rebate order ids by business number.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateDetailQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateDetailRespDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.OrderDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateDetailDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.StdOrderEo;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopQueryDto;
import com.dtyunxi.yundt.cube.center.shop.api.query.IShopQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryApi;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.RebateDetailExtRespDto;
import com.yx.tcbj.center.rebate.biz.service.IRebateDetailV2Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 返利  -余额明细-变动记录
 *
 */
@Service("IRebateDetailV2Service")
public class RebateDetailServiceImpl implements IRebateDetailV2Service {
    private static final Logger logger = LoggerFactory.getLogger(RebateDetailServiceImpl.class);
    /**
     * Runs the paged select on the filtered rebate detail entity.
     */
    @Resource
    private RebateDetailDas rebateDetailDas;

    /**
     * Gives the current user's organization id and the customer lookups used both to build filters
     * and to fill customer codes.
     */
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;
    @Resource
    private IOrganizationQueryApi organizationQueryApi;
    @Resource
    private ICustomerQueryApi customerQueryApi;
    /**
     * Resolves rebate orders by their rebate_no for the business numbers on the page.
     */
    @Resource
    private OrderDas orderDas;
    /**
     * Looks up shops by organization id to give merchant names.
     */
    @Autowired
    private IShopQueryApi shopQueryApi;


    @Override
    public PageInfo<RebateDetailExtRespDto> queryRebateDetailByPage(RebateDetailQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        RebateDetailEo rebateDetailEo = new RebateDetailEo();
        // A non-null result is an empty page, meaning a customer lookup matched nothing, so it is
        // returned without querying the records.
        PageInfo pageInfo = getRebateDetailEo(reqDto, rebateDetailEo);
        if (pageInfo != null) return pageInfo;

        PageInfo<RebateDetailEo> eoPageInfo = rebateDetailDas.selectPage(rebateDetailEo, pageNum, pageSize);
        PageInfo<RebateDetailExtRespDto> dtoPageInfo = new PageInfo<>();
        // Copies paging totals and counters but not the entity list or navigation numbers; the
        // list is replaced by the converted DTOs below.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list", "navigatepageNums");
        List<RebateDetailExtRespDto> dtoList = new ArrayList();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, RebateDetailExtRespDto.class);
        if (CollectionUtils.isNotEmpty(dtoList)) {
            // 根据用户id查询用户编码
            List<Long> customerIds = dtoList.stream().map(RebateDetailRespDto::getUserId).distinct().collect(Collectors.toList());
            // One batch call for the distinct user ids on the page, e.g. rows for users 5, 5, 7
            // send [5, 7].
            RestResponse<List<CustomerRespDto>> customerRespDtoResponse = customerExtQueryApi.queryListOnPostByCustomerIds(customerIds);
            List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(customerRespDtoResponse);
            // Grouping tolerates a customer returned more than once; the first entry's code is
            // used.
            Map<Long, List<CustomerRespDto>> customerMap = customerRespDtoList.stream().collect(Collectors.groupingBy(BaseRespDto::getId));
            dtoList.forEach(bean -> {
                List<CustomerRespDto> dtos = customerMap.get(bean.getUserId());
                if (CollectionUtils.isNotEmpty(dtos)) {
                    bean.setCustomerCode(dtos.get(0).getCode());
                } else {
                    // Users the customer service does not return get an empty code rather than
                    // null.
                    bean.setCustomerCode("");
                }
            });
            // 根据商家组织id查询店铺名称
            List<Long> merchantIds = customerRespDtoList.stream().map(CustomerRespDto::getMerchantId).distinct().collect(Collectors.toList());
            ShopQueryDto shopQueryDto = new ShopQueryDto();
            shopQueryDto.setOrganizationIdList(merchantIds);
            List<ShopDto> shopDtos = RestResponseHelper.extractData(shopQueryApi.queryShopListNew(shopQueryDto));
            // When several shops share an organization, the first name returned is kept; a
            // merchant with no shop leaves the merchant name null.
            Map<Long, String> shopNameMap = shopDtos.stream().collect(Collectors.toMap(ShopDto::getOrganizationId, ShopDto::getName, (e1, e2) -> e1));
            Map<Long, Long> customerIdMerchantOrgIdMap = customerRespDtoList.stream().collect(Collectors.toMap(BaseRespDto::getId, CustomerRespDto::getMerchantId));
            dtoList.forEach(bean -> {
                Long merchantId = customerIdMerchantOrgIdMap.get(bean.getUserId());
                bean.setMerchantName(shopNameMap.get(merchantId));
            });
            // Only these six rebate types link a business number to a rebate order; enum codes are
            // compared as strings because the DTO type is a string.
            List<String> businessNos = dtoList.stream().filter(bean -> StringUtils.isNotEmpty(bean.getType()) && (
                    RebateTypeEnum.ORDER_REBATE.getType().toString().equals(bean.getType())
                            || RebateTypeEnum.MANUAL_REBATE.getType().toString().equals(bean.getType())
                            || RebateTypeEnum.FAILURE.getType().toString().equals(bean.getType())
                            || RebateTypeEnum.ADJUSTMENT_EFFECT.getType().toString().equals(bean.getType())
                            || RebateTypeEnum.MANUAL_ADJUSTMENT_ADD.getType().toString().equals(bean.getType())
                            || RebateTypeEnum.MANUAL_ADJUSTMENT_SUB.getType().toString().equals(bean.getType())
            ) && StringUtils.isNotEmpty(bean.getBusinessNo())
            )
                    .map(RebateDetailRespDto::getBusinessNo).collect(Collectors.toList());
            Map<String, List<OrderEo>> orderEoMap = queryRebateOrderByNos(businessNos);
            dtoList.stream().forEach(bean -> {
                // The map is null when no business number qualified or no order matched, hence the
                // check.
                if (StringUtils.isNotEmpty(bean.getBusinessNo()) && null != orderEoMap) {
                    List<OrderEo> orderEos = orderEoMap.get(bean.getBusinessNo());
                    if (CollectionUtils.isNotEmpty(orderEos)) {
                        bean.setRebateOrderId(orderEos.get(0).getId());
                    }
                }
            });
        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * Copies the request into the entity, adds create_time range, user, type and customer-search
     * filters, and writes resolved user ids back into reqDto. Returns an empty PageInfo when
     * merchant or customer lookups find nothing, and null when the entity is ready for the select.
     */
    private PageInfo getRebateDetailEo(RebateDetailQueryReqDto reqDto, RebateDetailEo rebateDetailEo) {
        DtoHelper.dto2Eo(reqDto, rebateDetailEo);
        List<SqlFilter> sqlFilters = new ArrayList<>();
        if (null != reqDto.getBeginTime()) {
            sqlFilters.add(SqlFilter.ge("create_time", reqDto.getBeginTime()));
        }
        if (null != reqDto.getEndTime()) {
            sqlFilters.add(SqlFilter.le("create_time", reqDto.getEndTime()));
        }

        rebateDetailEo.setSqlFilters(sqlFilters);
        // Newest records come first.
        rebateDetailEo.setOrderByDesc("create_time");
        //处理 商家Id
        if (StringUtils.isNotBlank(reqDto.getMerchantIdList())) {
            StringBuilder userIdList = new StringBuilder();
            RestResponse<Long> response = customerExtQueryApi.queryCurrentUserOrgId();
            Long userOrganizationId = RestResponseHelper.extractData(response);
            // The merchant list is a comma-separated id string; each part is parsed as a long, so
            // a non-numeric part throws NumberFormatException. The lookup is limited to customers
            // of those merchants under the current user's organization.
            List<CustomerRespDto> customerList = RestResponseHelper.extractData(customerExtQueryApi.queryListByOrgIdAndMerchantIds(Stream.of(reqDto.getMerchantIdList().split(",")).map(Long::parseLong).collect(Collectors.toList()), userOrganizationId));
            logger.info("代客下单-归属：{}", JSON.toJSONString(customerList));
            // No customer for the chosen merchants means no record can match, so an empty page is
            // returned.
            if (!CollectionUtils.isNotEmpty(customerList)) {
                return new PageInfo<>();
            }
            Iterator<CustomerRespDto> customerIterator = customerList.iterator();
            while (customerIterator.hasNext()) {
                CustomerRespDto customerRespDto = customerIterator.next();
                userIdList.append(customerRespDto.getId());
                userIdList.append(",");
            }
            // Drops the trailing comma: customers 11 and 12 give "11,12," and then "11,12". reqDto
            // was already copied to the entity, so these values only take effect through the
            // filters below.
            if (userIdList.length() > 0) {
                reqDto.setUserIdList(userIdList.substring(0, userIdList.length() - 1));
            }
        }
        RestResponse<Long> response;
        RestResponse<CustomerRespDto> companyResponse;
        if (reqDto.getMerchantId() != null) {
            response = customerExtQueryApi.queryCurrentUserOrgId();
            Long userOrganizationId = RestResponseHelper.extractData(response);
            // Resolves the one customer linking the current organization to the given merchant;
            // its id replaces any userId from the request.
            companyResponse = customerExtQueryApi.queryCustomerByOrgAndMerch(userOrganizationId, Long.valueOf(reqDto.getMerchantId()));
            CustomerRespDto customerRespDto = RestResponseHelper.extractData(companyResponse);
            if (customerRespDto == null) {
                return new PageInfo<>();
            }
            reqDto.setUserId(customerRespDto.getId());
        }
        // A user id list takes precedence over the single user id, which is applied with a like
        // filter.
        if (reqDto.getUserId() != null && StringUtils.isBlank(reqDto.getUserIdList())) {
            sqlFilters.add(SqlFilter.like("user_id", reqDto.getUserId()));
        }
        if (StringUtils.isNotBlank(reqDto.getUserIdList())) {
            sqlFilters.add(SqlFilter.in("user_id", StringUtils.join(new String[]{reqDto.getUserIdList(), ","})));
        }
        // Likewise a type list takes precedence over the single type.
        if (reqDto.getType() != null && StringUtils.isBlank(reqDto.getTypeList())) {
              sqlFilters.add(SqlFilter.eq("type", reqDto.getType()));
        }
        if (StringUtils.isNotBlank(reqDto.getTypeList())) {
            sqlFilters.add(SqlFilter.in("type", StringUtils.join(new String[]{reqDto.getTypeList(), ","})));
        }

        // 按客户账户关键字搜索客户
        CustomerSearchReqDto customerSearchReqDto = new CustomerSearchReqDto();
        // The organization from the request is used when present, otherwise the caller's own
        // organization.
        Long userOrganizationId = reqDto.getOrganizationId();
        if (userOrganizationId == null) {
            response = customerExtQueryApi.queryCurrentUserOrgId();
            userOrganizationId = RestResponseHelper.extractData(response);
        }
        customerSearchReqDto.setMerchantId(userOrganizationId);
        if (StringUtils.isNotEmpty(reqDto.getUserName())) {
            // The name is matched as a keyword by the customer service instead of being left on
            // the entity as a field value.
            rebateDetailEo.setUserName(null);
            customerSearchReqDto.setKeyword(reqDto.getUserName());
        }
        // This search runs on every call, with or without a keyword, so an organization with no
        // matching customers always gives an empty page.
        RestResponse<List<CustomerRespDto>> customerResponse = customerExtQueryApi.queryByList(JSON.toJSONString(customerSearchReqDto));
        logger.info("余额账户搜索:{}", JSON.toJSONString(customerResponse));
        List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(customerResponse);
        if (CollectionUtils.isNotEmpty(customerRespDtoList)) {
            // Added in addition to any user_id filter built above, not in place of it.
            sqlFilters.add(SqlFilter.in("user_id", customerRespDtoList.stream().map(BaseRespDto::getId).collect(Collectors.toList())));
        } else {
            return new PageInfo<>();
        }

        // Null tells the caller the entity is ready for the paged select.
        return null;
    }

    /**
     * Loads orders whose rebate_no is one of the given business numbers and groups them by rebate
     * number. Returns null for an empty list or when no order matches, so the caller must check
     * for null.
     */
    private Map<String, List<OrderEo>> queryRebateOrderByNos(List<String> businessNos) {
        if (CollectionUtils.isNotEmpty(businessNos)) {
            OrderEo orderEo = new OrderEo();
            List<SqlFilter> sqlFilters = new ArrayList<>();
            sqlFilters.add(SqlFilter.in("rebate_no", businessNos));
            orderEo.setSqlFilters(sqlFilters);
            List<OrderEo> orderEos = orderDas.select(orderEo);
            if (CollectionUtils.isNotEmpty(orderEos)) {
                return orderEos.stream().collect(Collectors.groupingBy(StdOrderEo::getRebateNo));
            }
        }
        return null;
    }

}
