/*
 * Manages one special return-quota ratio ("scale") per customer, stored through
 * ReturnsQuotaConfigSpecialDas. Batch add and spreadsheet import both upsert by customer id: an
 * existing record gets the new scale, and a missing one is collected and inserted in one batch.
 * The paged query keeps only the customer ids returned by the customer center, then fills in each
 * row's customer name, code, type and region from the customer ext API. During an import, the row
 * counter, the set of seen customer codes and the error list live across every 1000-row chunk, so
 * duplicates and row numbers are tracked for the whole file.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.alibaba.csp.sentinel.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.google.common.collect.Sets;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.DateUtil;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.CustomerDto;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.customer.api.query.ICustomerQueryApi;
import com.yx.tcbj.center.rebate.api.dto.request.BatchReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaInfoReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaInfoRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigSpecialRespDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigSpecialService;
import com.yx.tcbj.center.rebate.biz.utils.BeanPropertyNullUtil;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigSpecialDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigSpecialEo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description：返利系统  特殊额度配置Service实现
 */
@Service
public class ReturnsQuotaConfigSpecialServiceImpl implements IReturnsQuotaConfigSpecialService {

    private static final Logger logger = LoggerFactory.getLogger(ReturnsQuotaConfigSpecialServiceImpl.class);

    /**
     * Chunk size for imports and the divisor in getCount; queryByPage's own pageSize parameter
     * shadows it inside that method.
     */
    private static final Integer pageSize = 1000;

    @Resource
    private ReturnsQuotaConfigSpecialDas returnsQuotaConfigSpecialDas;

    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;

    @Resource
    private ICustomerQueryApi customerQueryApi;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAddReturnsQuotaConfigSpecial(BatchReturnsQuotaConfigSpecialReqDto reqDto) {
        List<ReturnsQuotaConfigSpecialEo> eoList = new ArrayList<>();
        List<Long> customerIds = reqDto.getCustomerDtoList().stream().map(CustomerDto::getCustomerId).collect(Collectors.toList());

        ReturnsQuotaConfigSpecialEo returnsQuotaConfigSpecialEo = new ReturnsQuotaConfigSpecialEo();
        List<SqlFilter> list = new ArrayList<>();
        list.add(SqlFilter.in("customer_id", customerIds));
        returnsQuotaConfigSpecialEo.setSqlFilters(list);
        List<ReturnsQuotaConfigSpecialEo> configSpecialEoList = returnsQuotaConfigSpecialDas.select(returnsQuotaConfigSpecialEo);
        for (CustomerDto customer : reqDto.getCustomerDtoList()) {
            boolean isNew = true;
            if (CollectionUtil.isNotEmpty(configSpecialEoList)) {
                for (ReturnsQuotaConfigSpecialEo eo : configSpecialEoList) {
                    // Comparing longValue() avoids == on Long objects, which compares references
                    // for values outside the small-integer cache.
                    if (customer.getCustomerId().longValue() == (eo.getCustomerId().longValue())) {
                        isNew = false;
                        eo.setScale(reqDto.getScale());
                        returnsQuotaConfigSpecialDas.update(eo);
                        // Only the first existing record for a customer is updated; any later
                        // duplicates keep their old scale.
                        break;
                    }
                }
            }
            if (isNew) {
                ReturnsQuotaConfigSpecialEo eo = new ReturnsQuotaConfigSpecialEo();
                eo.setCustomerId(customer.getCustomerId());
                eo.setScale(reqDto.getScale());
                eoList.add(eo);
            }
        }
        returnsQuotaConfigSpecialDas.insertBatch(eoList);
    }

    /**
     * 修改特殊额度配置
     *
     * @param modifyReqDto
     */
    @Override
    public void modifyReturnsQuotaConfigSpecial(ReturnsQuotaConfigSpecialReqDto modifyReqDto) {

        ReturnsQuotaConfigSpecialEo returnsQuotaConfigSpecialEo = new ReturnsQuotaConfigSpecialEo();

        // Copies the request fields onto a fresh entity, which is then passed to updateSelective.
        DtoHelper.dto2Eo(modifyReqDto, returnsQuotaConfigSpecialEo);
        returnsQuotaConfigSpecialDas.updateSelective(returnsQuotaConfigSpecialEo);
    }


    /**
     * 删除特殊额度配置
     *
     * @param ids
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeReturnsQuotaConfigSpecial(List<Long> ids) {
        returnsQuotaConfigSpecialDas.logicDeleteByIds(ids);
    }

    /**
     * 分页查询
     *
     * @param filter   条件
     * @param pageNum  分页页数
     * @param pageSize 分页页大小
     * @return
     */
    @Override
    public PageInfo<ReturnsQuotaConfigSpecialRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        // 客户管理中心 获取所有直营客户
        List<Long> ids = RestResponseHelper.extractData(customerQueryApi.queryCustomerIds());
        // If the customer center reports no customers, an empty page is returned without querying
        // the config table.
        if (CollectionUtil.isEmpty(ids)) {
            return new PageInfo<>(new ArrayList<>());
        }
        List<SqlFilter> sqlFilters = new ArrayList<>();
        // Limits results to records whose customer_id is one of the ids from the customer center.
        sqlFilters.add(SqlFilter.in("customer_id", ids));

        ReturnsQuotaConfigSpecialReqDto returnsQuotaConfigSpecialReqDto = JSON.parseObject(filter, ReturnsQuotaConfigSpecialReqDto.class);
        ReturnsQuotaConfigSpecialEo returnsQuotaConfigSpecialEo = new ReturnsQuotaConfigSpecialEo();
        DtoHelper.dto2Eo(returnsQuotaConfigSpecialReqDto, returnsQuotaConfigSpecialEo);
        returnsQuotaConfigSpecialEo.setSqlFilters(sqlFilters);
        // Newest records come first.
        returnsQuotaConfigSpecialEo.setOrderByDesc("create_time");
        PageInfo<ReturnsQuotaConfigSpecialEo> eoPageInfo = returnsQuotaConfigSpecialDas.selectPage(returnsQuotaConfigSpecialEo, pageNum, pageSize);

        PageInfo<ReturnsQuotaConfigSpecialRespDto> dtoPageInfo = new PageInfo<>();
        // Paging metadata is copied, but list and navigatepageNums are excluded; the list is
        // rebuilt as DTOs below.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list", "navigatepageNums");

        List<ReturnsQuotaConfigSpecialRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, ReturnsQuotaConfigSpecialRespDto.class);
        List<Long> customerIds = dtoList.stream().map(ReturnsQuotaConfigSpecialRespDto::getCustomerId).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(customerIds)) {
            Map<String, Object> map;
            // The caller's filter JSON is reused as the base for the customer query, so its keys
            // pass through alongside idList, type and channel.
            if (StringUtils.isNotEmpty(filter)) {
                map = JSON.parseObject(filter, Map.class);
            } else {
                map = new HashMap<>();
            }
            map.put("idList", customerIds);
            // 查询直营客户
            map.put("type", 3);
            map.put("channel", 2);
            filter = JSON.toJSONString(map);
            // Asks for only the first page of up to 1000 customers; a config page larger than that
            // can leave some rows without customer details.
            RestResponse<PageInfo<CustomerRespDto>> pageInfoRestResponse = customerExtQueryApi.queryByPage(filter, 1, 1000);
            if (CollectionUtil.isNotEmpty(pageInfoRestResponse.getData().getList())) {
                for (ReturnsQuotaConfigSpecialRespDto dto : dtoList) {
                    for (CustomerRespDto customerRespDto : pageInfoRestResponse.getData().getList()) {
                        // Each DTO is linked to its customer by id through a nested scan; a DTO
                        // with no matching customer keeps null name, code, type and region.
                        if (dto.getCustomerId().longValue() == customerRespDto.getId().longValue()) {
                            dto.setCustomerName(customerRespDto.getName());
                            dto.setCustomerCode(customerRespDto.getCode());
                            dto.setCustomerTypeName(customerRespDto.getCustomerTypeName());
                            dto.setCustomerRegionName(customerRespDto.getRegionNames());
                            break;
                        }
                    }
                }
            }
        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * 特殊额度导入
     *
     * @param reqDto
     * @return
     */
    @Override
    public ReturnQuotaImportRespDto returnsConfigSpecialImport(ReturnQuotaImportReqDto reqDto) {
        ReturnQuotaImportRespDto returnQuotaImportRespDto = new ReturnQuotaImportRespDto();
        // The organization id is echoed in the response and is also used later to check that each
        // customer belongs to it.
        returnQuotaImportRespDto.setOrganizationId(reqDto.getOrganizationId());
        try {
            InputStream is = EasyPoiExportUtil.getInputStream(reqDto.getFileUrl());
            ImportParams params = new ImportParams();
            // 标题所在行
            params.setTitleRows(0);
            // 标题列
            params.setHeadRows(1);
            List<ReturnQuotaInfoReqDto> importList;
            try {
                importList = ExcelImportUtil.importExcel(is, ReturnQuotaInfoReqDto.class, params);
            } finally {
                // The stream is closed even when parsing throws.
                is.close();
            }
            // 删除对象为空的问题
            importList = BeanPropertyNullUtil.getAllFieldNullList(importList);
            // 导入数据非空校验
            if (CollectionUtil.isEmpty(importList)) {
                throw new BizException("导入数据不能为空");
            }

            //记录行数
            AtomicInteger lineNo = new AtomicInteger(1);
            List<ReturnQuotaInfoRespDto> errorList = Lists.newArrayList();
            // 去重
            Set<String> singleCustomerCodes = Sets.newHashSet();
            // An effectively final copy, so the lambda below can read the filtered list.
            List<ReturnQuotaInfoReqDto> finalImportList = importList;
            // 分页处理
            Stream
                    .iterate(0, n -> n + 1)
                    .limit(getCount(importList.size()))
                    .forEach(page -> {
                        // Page n takes rows n*1000 to n*1000+999; with 2500 rows, getCount gives 3
                        // chunks of 1000, 1000 and 500 rows, handled in order.
                        List<ReturnQuotaInfoReqDto> list = finalImportList.stream().skip(page * pageSize).limit(pageSize).collect(Collectors.toList());
                        executeImport(reqDto.getOrganizationId(), list, errorList, singleCustomerCodes, lineNo);
                    });
            if (CollectionUtil.isNotEmpty(errorList)) {
                returnQuotaImportRespDto.setFailNum(errorList.size());
                String title = "特殊额度配置错误信息";
                // A millisecond timestamp in the name keeps each error file distinct.
                String fileName = title + DateUtil.getDateFormat(new Date(), "yyyyMMddHHmmssSSS");
                String exportUrl = EasyPoiExportUtil.getExportUrl(errorList, ReturnQuotaInfoRespDto.class, null, fileName, "xls");
                returnQuotaImportRespDto.setErrorFile(exportUrl);
            }
            returnQuotaImportRespDto.setNum(importList.size());
            // Success count is total rows minus failed rows, for example 2500 − 12 = 2488.
            returnQuotaImportRespDto.setSuccessNum(returnQuotaImportRespDto.getNum() - returnQuotaImportRespDto.getFailNum());
            return returnQuotaImportRespDto;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including the empty-data BizException above, is rethrown as a
            // BizException whose message starts with the parse-failure prefix.
            throw new BizException("文件解析失败，" + e.getMessage());
        }
    }

    /**
     * Handles one chunk: one customer lookup by code, one lookup of existing configs for those
     * customers, then row-by-row validation. Valid rows with an existing config are updated at
     * once, and the rest are inserted together at the end. Invalid rows go to errorList with their
     * sheet row number.
     */
    private void executeImport(Long organizationId, List<ReturnQuotaInfoReqDto> list, List<ReturnQuotaInfoRespDto> errorList, Set<String> singleCustomerCodes, AtomicInteger lineNo) {
        List<CustomerRespDto> customerRespDtos = RestResponseHelper.extractData(customerQueryApi.queryCustomerListByCodes(list.stream().map(ReturnQuotaInfoReqDto::getCustomerCode).filter(Objects::nonNull).collect(Collectors.toList())));
        // When two customers share a code, the first one is kept.
        Map<String, CustomerRespDto> customerRespDtoMap = customerRespDtos.stream().collect(Collectors.toMap(CustomerRespDto::getCode, Function.identity(), (e1, e2) -> e1));

        Map<Long, ReturnsQuotaConfigSpecialEo> specialEoMap = Maps.newHashMap();
        // Skips the config query when no customer codes matched.
        if (CollectionUtil.isNotEmpty(customerRespDtos)) {
            List<Long> customerIds = customerRespDtos.stream().map(BaseRespDto::getId).collect(Collectors.toList());
            List<ReturnsQuotaConfigSpecialEo> specialEos = returnsQuotaConfigSpecialDas.filter().in("customer_id", customerIds).list();
            specialEoMap = specialEos.stream().collect(Collectors.toMap(ReturnsQuotaConfigSpecialEo::getCustomerId, Function.identity(), (e1, e2) -> e1));
        }

        List<ReturnsQuotaConfigSpecialEo> addEos = Lists.newArrayList();

        for (ReturnQuotaInfoReqDto returnQuotaInfoReqDto : list) {
            // 当前数据所在的表格行号
            int currentLine = lineNo.incrementAndGet();
            StringBuilder sb = new StringBuilder(80);

            // The code is added before the empty check, so a second row with a null or empty code
            // is also reported as a duplicate.
            if (!singleCustomerCodes.add(returnQuotaInfoReqDto.getCustomerCode())) {
                sb.append("导入客户编号重复；");
            }
            if (StringUtil.isEmpty(returnQuotaInfoReqDto.getCustomerCode())) {
                sb.append("客户编号为空；");
            }
            // The number check comes first so that new BigDecimal is only called on strings
            // NumberUtil accepts as numbers.
            if (!NumberUtil.isNumber(returnQuotaInfoReqDto.getRate())) {
                sb.append("退货额度比例必须输入数字；");
            } else {
                BigDecimal rate = new BigDecimal(returnQuotaInfoReqDto.getRate());
                // Zero and negative rates are rejected.
                if (rate.compareTo(BigDecimal.ZERO) <= 0) {
                    sb.append("退货额度比例必须为正整数并且小于等于100；");
                }
                // After stripping trailing zeros, "12.500" has scale 1 and passes, while "12.345"
                // has scale 3 and is rejected.
                if (rate.stripTrailingZeros().scale() > 2) {
                    sb.append("退货额度比例不能大于两位小数；");
                }
                // 100 itself is allowed; anything above it, such as 100.01, is rejected.
                if (rate.compareTo(new BigDecimal("100")) > 0) {
                    sb.append("退货额度比例不能大于100%；");
                }
            }

            CustomerRespDto customerRespDto = customerRespDtoMap.get(returnQuotaInfoReqDto.getCustomerCode());
            // The customer must exist and its merchantId must equal the importing organization's
            // id; Objects.equals also handles a null merchantId.
            if (customerRespDto == null || !Objects.equals(customerRespDto.getMerchantId(), organizationId)) {
                sb.append("客户信息不存在；");
            }

            // All checks append to the same message, so a row with several problems lists all of
            // them, and only a row with no messages is saved.
            if (StringUtil.isBlank(sb.toString())) {
                // 保存
                BigDecimal rate = new BigDecimal(returnQuotaInfoReqDto.getRate());
                // customerRespDto cannot be null here, because a null customer would already have
                // added a message.
                ReturnsQuotaConfigSpecialEo configSpecialEo = specialEoMap.get(customerRespDto.getId());
                if (configSpecialEo != null) {
                    configSpecialEo.setScale(rate);
                    returnsQuotaConfigSpecialDas.updateSelective(configSpecialEo);
                } else {
                    configSpecialEo = new ReturnsQuotaConfigSpecialEo();
                    configSpecialEo.setCustomerId(customerRespDto.getId());
                    configSpecialEo.setScale(rate);
                    addEos.add(configSpecialEo);
                }
            } else {
                ReturnQuotaInfoRespDto returnQuotaInfoRespDto = new ReturnQuotaInfoRespDto();
                BeanUtil.copyProperties(returnQuotaInfoReqDto, returnQuotaInfoRespDto);
                // For example, row 5 with an empty code gets "第5行数据错误：客户编号为空；".
                returnQuotaInfoRespDto.setErrorMsg(String.format("第%s行数据错误：%s", currentLine, sb));
                errorList.add(returnQuotaInfoRespDto);
            }
        }
        if (CollectionUtil.isNotEmpty(addEos)) {
            returnsQuotaConfigSpecialDas.insertBatch(addEos);
        }
    }

    /**
     * 获取多少页
     */
    private static Integer getCount(Integer size) {
        // Ceiling division: 2500 rows give (1000 + 2500 − 1) / 1000 = 3 chunks and 1000 rows give
        // 1; the caller has already rejected an empty list, so 0 is never passed here.
        return (pageSize + size - 1) / pageSize;
    }

}
