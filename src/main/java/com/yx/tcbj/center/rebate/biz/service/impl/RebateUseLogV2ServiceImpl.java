/*
 * Records rebate income and expense log entries and serves paged lookups of them. Add, modify,
 * remove and by-id or by-page reads map request DTOs to RebateUseLogEo with DtoHelper and hand
 * them to RebateUseLogV2Das. The V2 page query first builds a query VO from the request. It can
 * narrow the customers through a keyword search in the customer service, then pages the log table
 * with PageHelper. Each row is then filled with shop name, change-type name and customer code and
 * name. Customers found by the keyword search go into the same map the enrichment reads, so they
 * are not fetched a second time.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.ChangeTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseLogQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogExtRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogRespDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.util.DateUtil;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopQueryDto;
import com.dtyunxi.yundt.cube.center.shop.api.query.IShopQueryApi;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.rebate.api.dto.request.RebateUseLogQueryV2ReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;
import com.yx.tcbj.center.rebate.biz.service.IRebateUseLogV2Service;
import com.yx.tcbj.center.rebate.dao.das.RebateUseLogV2Das;
import com.yx.tcbj.center.rebate.dao.vo.RebateUseLogQueryV2Vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 返利收支日志 服务实现类
 * </p>
 */
@Service
public class RebateUseLogV2ServiceImpl implements IRebateUseLogV2Service {
    private static final Logger logger = LoggerFactory.getLogger(RebateUseLogV2ServiceImpl.class);

    /**
     * Used for the keyword customer search and for the by-id customer lookup that fills names on
     * each page.
     */
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;

    @Resource
    private RebateUseLogV2Das rebateUseLogV2Das;


    /**
     * Resolves organization ids on log rows to shop names.
     */
    @Autowired
    private IShopQueryApi shopQueryApi;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long addRebateUseLog(RebateUseLogAddReqDto reqDto) {
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        DtoHelper.dto2Eo(reqDto, rebateUseLogEo);

        // The id is read back from the entity after insert, so the caller gets whatever id the
        // insert leaves on it.
        rebateUseLogV2Das.insert(rebateUseLogEo);

        return rebateUseLogEo.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modifyRebateUseLog(RebateUseLogModifyReqDto reqDto) {
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        DtoHelper.dto2Eo(reqDto, rebateUseLogEo);

        // Only the fields copied from the request DTO are on this entity, so any field the DTO
        // leaves null stays null here.
        rebateUseLogV2Das.updateSelective(rebateUseLogEo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeRebateUseLog(String ids) {
        // ids is a comma-separated list, and each piece is trimmed before parsing, so "3, 4"
        // deletes 3 and 4. A blank or non-numeric piece throws NumberFormatException, and
        // rollbackFor = Exception undoes the deletes already made in the loop.
        String[] removeIds = ids.split(",");
        for (String id : removeIds) {
            // 逻辑删除
            rebateUseLogV2Das.logicDeleteById(Long.valueOf(id.trim()));
        }
    }

    @Override
    public RebateUseLogRespDto queryRebateUseLogById(Long id) {
        RebateUseLogEo rebateUseLogEo = rebateUseLogV2Das.selectByPrimaryKey(id);
        // A missing row gives null rather than an exception.
        if (rebateUseLogEo == null) {
            return null;
        }

        RebateUseLogRespDto rebateUseLogRespDto = new RebateUseLogRespDto();
        DtoHelper.eo2Dto(rebateUseLogEo, rebateUseLogRespDto);
        return rebateUseLogRespDto;
    }

    @Override
    public PageInfo<RebateUseLogRespDto> queryRebateUseLogByPage(RebateUseLogQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        DtoHelper.dto2Eo(reqDto, rebateUseLogEo);

        PageInfo<RebateUseLogEo> eoPageInfo = rebateUseLogV2Das.selectPage(rebateUseLogEo, pageNum, pageSize);
        PageInfo<RebateUseLogRespDto> dtoPageInfo = new PageInfo<>();
        // Only the paging figures are copied here. The list is excluded because its element type
        // differs and is converted below.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list", "navigatepageNums");

        List<RebateUseLogRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, RebateUseLogRespDto.class);
        dtoPageInfo.setList(dtoList);

        return dtoPageInfo;
    }

    @Override
    public PageInfo<RebateUseLogPageDto> queryRebateUseLogByPage(RebateUseLogQueryV2ReqDto reqDto) {
        Map<Long, CustomerRespDto> customerRespDtoMap = Maps.newHashMap();
        Map<Long, ShopDto> shopRespDtoMap = Maps.newHashMap();
        // Throws BizException before any remote call when neither an organization id nor customer
        // ids are given.
        RebateUseLogQueryV2Vo rebateUseLogQueryVo = buildUserLogQueryVo(reqDto, customerRespDtoMap);

        if (StringUtils.isNotBlank(reqDto.getUserName())) {
            CustomerSearchReqDto customerSearchReqDto = new CustomerSearchReqDto();
            customerSearchReqDto.setMerchantId(reqDto.getOrganizationId());
            // The search is scoped to the request's organization as merchant, plus fixed instance
            // and tenant ids.
            customerSearchReqDto.setInstanceId(1254039287584232622L);
            customerSearchReqDto.setTenantId(1L);
            if (StringUtils.isNotEmpty(reqDto.getUserName())) {
                customerSearchReqDto.setKeyword(reqDto.getUserName());
            }
            List<CustomerRespDto> customerList = RestResponseHelper.extractData(customerExtQueryApi.queryByList(JSON.toJSONString(customerSearchReqDto)));
            logger.info("[折扣充值单流水],查询客户信息:{}", JSON.toJSONString(customerList));
            // No customer matches the name keyword, so an empty page is returned without querying
            // the log table.
            if (CollectionUtils.isEmpty(customerList)) {
                return new PageInfo<>();
            }
            List<Long> customerIds = Lists.newArrayList();
            for (CustomerRespDto customerRespDto : customerList) {
                // 请求给了客户ID时，只取其中的客户（交集）
                if (CollectionUtils.isNotEmpty(reqDto.getCustomerIds()) && !reqDto.getCustomerIds().contains(customerRespDto.getId())) {
                    continue;
                }
                // Filling the map here makes the enrichment below skip its own customer lookup.
                customerRespDtoMap.put(customerRespDto.getId(), customerRespDto);
                customerIds.add(customerRespDto.getId());
            }
            // Example: the keyword matches customers 5 and 7 and the request lists 7 and 9. Only 7
            // survives. If none survive, the result is an empty page.
            if (customerIds.isEmpty()) {
                return new PageInfo<>();
            }
            // Replaces the customer ids copied from the request, which limits the query to the
            // intersection.
            rebateUseLogQueryVo.setCustomerIds(customerIds);
        }

        // PageHelper pages the next query run on this thread, so this call must come directly
        // before the DAS query.
        PageHelper.startPage(reqDto.getPageNum(), reqDto.getPageSize());
        List<RebateUseLogPageDto> rebateUseLogExtRespDtos = rebateUseLogV2Das.queryRebateUseLogByPage(rebateUseLogQueryVo);
        if (CollectionUtils.isNotEmpty(rebateUseLogExtRespDtos)) {
            // The map is empty only when no name keyword was given, since the keyword path either
            // returns early or adds at least one customer. Customers are then fetched by the
            // distinct ids on this page. On duplicate ids the first entry wins.
            if (customerRespDtoMap.isEmpty()) {
                List<Long> customerIds = rebateUseLogExtRespDtos.stream().map(RebateUseLogExtRespDto::getCustomerId).distinct().collect(Collectors.toList());
                List<CustomerRespDto> customerRespDtos = RestResponseHelper.extractData(customerExtQueryApi.queryListByCustomerIds(customerIds));
                customerRespDtoMap = customerRespDtos.stream().collect(Collectors.toMap(BaseRespDto::getId, e -> e, (e1, e2) -> e1));
            }

            // Shops are looked up by the distinct organization ids on the page and keyed by
            // organization id, first entry winning. If none come back, organization names stay
            // unset.
            List<Long> orgIds = rebateUseLogExtRespDtos.stream().map(RebateUseLogExtRespDto::getOrganizationId).distinct().collect(Collectors.toList());
            ShopQueryDto shopQueryDto = new ShopQueryDto();
            shopQueryDto.setOrganizationIdList(orgIds);
            List<ShopDto> shopDtos = RestResponseHelper.extractData(shopQueryApi.queryShopListNew(shopQueryDto));
            if (CollectionUtils.isNotEmpty(shopDtos)) {
                shopRespDtoMap = shopDtos.stream().collect(Collectors.toMap(ShopDto::getOrganizationId, e -> e, (e1, e2) -> e1));
            }

            for (RebateUseLogExtRespDto rebateUseLogExtRespDto : rebateUseLogExtRespDtos) {
                ShopDto shopDto = shopRespDtoMap.get(rebateUseLogExtRespDto.getOrganizationId());
                if (shopDto != null) {
                    rebateUseLogExtRespDto.setOrganizationName(shopDto.getName());
                }
                // A change-type code the enum does not know leaves the name unset rather than
                // failing.
                ChangeTypeEnum changeTypeEnum = ChangeTypeEnum.fromCode(rebateUseLogExtRespDto.getChangeType());
                if (changeTypeEnum != null) {
                    rebateUseLogExtRespDto.setChangeTypeName(changeTypeEnum.toName());
                }
                CustomerRespDto customerRespDto = customerRespDtoMap.get(rebateUseLogExtRespDto.getCustomerId());
                if (customerRespDto != null) {
                    rebateUseLogExtRespDto.setCustomerCode(customerRespDto.getCode());
                    rebateUseLogExtRespDto.setCustomerName(customerRespDto.getName());
                }
            }
        }
        // The list returned under PageHelper carries the total and page figures, and PageInfo
        // reads them from it. This also holds for an empty page.
        return new PageInfo<>(rebateUseLogExtRespDtos);
    }

    /**
     * Precondition: an organization id or a non-empty customer id list, else BizException. Begin
     * and end times become strings in DateUtil.DEFAULT_PATTERN only when present.
     */
    private RebateUseLogQueryV2Vo buildUserLogQueryVo(RebateUseLogQueryV2ReqDto reqDto, Map<Long, CustomerRespDto> customerRespDtoMap) {
        if (reqDto.getOrganizationId() == null && CollectionUtils.isEmpty(reqDto.getCustomerIds())) {
            throw new BizException("组织Id或者客户ID不能同时为空");
        }
        RebateUseLogQueryV2Vo rebateUseLogQueryVo = new RebateUseLogQueryV2Vo();
        rebateUseLogQueryVo.setType(reqDto.getType());
        if (reqDto.getBeginTime() != null) {
            rebateUseLogQueryVo.setBeginTime(DateUtil.getDateFormat(reqDto.getBeginTime(), DateUtil.DEFAULT_PATTERN));
        }
        if (reqDto.getEndTime() != null) {
            rebateUseLogQueryVo.setEndTime(DateUtil.getDateFormat(reqDto.getEndTime(), DateUtil.DEFAULT_PATTERN));
        }
        // A change-type list wins over the single change type. With list [A, B] and single C, the
        // filter is [A, B]. With neither, it is an empty list.
        List<String> changeTypes = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(reqDto.getChangeTypeList())) {
            changeTypes = reqDto.getChangeTypeList();
        } else if (StringUtils.isNotBlank(reqDto.getChangeType())) {
            changeTypes.add(reqDto.getChangeType());
        }
        rebateUseLogQueryVo.setChangeTypes(changeTypes);
        rebateUseLogQueryVo.setBusinessNo(reqDto.getBusinessNo());
        rebateUseLogQueryVo.setCustomerIds(reqDto.getCustomerIds());
        rebateUseLogQueryVo.setOrganizationId(reqDto.getOrganizationId());
        rebateUseLogQueryVo.setRebateNo(reqDto.getRebateNo());
        rebateUseLogQueryVo.setRebateAccountNo(reqDto.getRebateAccountNo());
        return rebateUseLogQueryVo;
    }
}
