/*
 * Manages customers' returns-quota accounts: it opens an account together with its current-year
 * quota record, looks accounts up, resolves a customer's return scale, opens accounts in bulk, and
 * imports initial advance quotas from a spreadsheet. Opening an account reads the first general
 * config row to work out the quota year, inserts the account, then inserts a status-1 yearly quota
 * record linked to it. The import downloads and parses the file, then feeds the rows to
 * executeImport 1000 at a time. All pages share one line counter, one set of seen customer codes
 * and one error list. Valid rows either add advance quota to an existing account or open a new
 * account and log a detail row, and invalid rows are exported as an error spreadsheet whose link
 * is returned.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.csp.sentinel.util.AssertUtil;
import com.alibaba.csp.sentinel.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.shade.com.google.common.collect.Sets;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.DateUtil;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerExtDetailRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.CustomerDto;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.customer.api.query.ICustomerQueryApi;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsAdvanceQuotaReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import com.yx.tcbj.center.rebate.api.enums.ReturnsQuotaBusinessTypeEnum;
import com.yx.tcbj.center.rebate.biz.enums.ReturnsQuotaChangeTypeEnum;
import com.yx.tcbj.center.rebate.biz.enums.ReturnsQuotaTypeEnum;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaService;
import com.yx.tcbj.center.rebate.biz.utils.BeanPropertyNullUtil;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaAccountDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigGeneralDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigSpecialDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaDetailDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigGeneralEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigSpecialEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaDetailEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaEo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 客户退货额度账户表实现类
 */
@Service
public class ReturnsQuotaAccountServiceImpl implements IReturnsQuotaAccountService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Resource
    private ReturnsQuotaAccountDas returnsQuotaAccountDas;
    @Resource
    private ReturnsQuotaDas returnsQuotaDas;
    @Resource
    private ReturnsQuotaConfigGeneralDas returnsQuotaConfigGeneralDas;
    @Resource
    private ReturnsQuotaConfigSpecialDas returnsQuotaConfigSpecialDas;
    @Resource
    private IReturnsQuotaAccountService returnsQuotaAccountService;
    @Resource
    private ICustomerQueryApi customerQueryApi;
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;
    @Resource
    private IReturnsQuotaConfigGeneralService returnsQuotaConfigGeneralService;
    @Resource
    private IReturnsQuotaService returnsQuotaService;
    @Resource
    private ReturnsQuotaDetailDas returnsQuotaDetailDas;
    /**
     * Keys of the map built by getYearTimeRange; addReturnsQuotaAccount reads the period bounds
     * back with the same keys.
     */
    private final static String START = "startDate", END = "endDate";

    /**
     * 单页数据条数
     */
    private static final Integer PAGE_SIZE = 1000;

    /**
     * Opens an account and its current-year quota record in one transaction. The lookup by
     * customerId makes a repeat call return the existing account id without inserting anything,
     * and addAllAccount and the import both depend on that. A missing general config aborts before
     * any insert.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public Long addReturnsQuotaAccount(ReturnsQuotaAccountReqDto addReqDto) {
        logger.info("创建退货额度账户：{}", JSONObject.toJSONString(addReqDto));
        ReturnsQuotaAccountEo returnsQuotaAccountEo = new ReturnsQuotaAccountEo();
        // 幂等性:判断该客户是否已经存在退货额度账户
        returnsQuotaAccountEo.setCustomerId(addReqDto.getCustomerId());
        // Only customerId is set on the probe at this point, so the select matches any account of
        // that customer; the same object is later filled from the DTO and inserted.
        List<ReturnsQuotaAccountEo> accountEos = returnsQuotaAccountDas.select(returnsQuotaAccountEo);

        if(CollectionUtil.isNotEmpty(accountEos)) {
            logger.info("该客户已经创建对应的退货额度账户");
            return accountEos.get(0).getId();
        }

        List<ReturnsQuotaConfigGeneralEo> configGeneralEos = returnsQuotaConfigGeneralDas.selectAll();
        if(CollectionUtil.isEmpty(configGeneralEos)) {
            throw new BizException("未设置通用配置，无法开通退货额度账户");
        }
        // Only the first general config row is used; its yearDate supplies the month-day that
        // bounds the quota year.
        ReturnsQuotaConfigGeneralEo configGeneralEo = configGeneralEos.get(0);
        Map<String, Date> dateMap = getYearTimeRange(configGeneralEo.getYearDate());

        DtoHelper.dto2Eo(addReqDto, returnsQuotaAccountEo);
        returnsQuotaAccountEo.setTenantId(addReqDto.getTenantId());
        returnsQuotaAccountEo.setInstanceId(addReqDto.getInstanceId());

        returnsQuotaAccountDas.insert(returnsQuotaAccountEo);

        BigDecimal defaultValue = new BigDecimal("0.00");

        ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
        // The yearly record is linked through the id of the account just inserted, so the account
        // insert must come first.
        returnsQuotaEo.setReturnsQuotaAccountId(returnsQuotaAccountEo.getId());
        returnsQuotaEo.setCustomerId(returnsQuotaAccountEo.getCustomerId());
        // Initial yearly quota is general plus advance quota, e.g. general 0 and advance 500 from
        // an import give 500, which is also the starting usable quota below; both amounts must be
        // non-null for BigDecimal.add.
        returnsQuotaEo.setYearInitialQuota(returnsQuotaAccountEo.getGeneralReturnsQuota().add(returnsQuotaAccountEo.getAdvanceQuota()));
        returnsQuotaEo.setYearInitialAdvanceQuota(returnsQuotaAccountEo.getAdvanceQuota());
        returnsQuotaEo.setYearInitialUsableAdvanceQuota(returnsQuotaAccountEo.getAdvanceUnbackQuota());
        returnsQuotaEo.setStartDate(dateMap.get(START));
        returnsQuotaEo.setEndDate(dateMap.get(END));
        returnsQuotaEo.setOrderAmount(defaultValue);
        returnsQuotaEo.setCumsumGeneralQuota(defaultValue);
        returnsQuotaEo.setCumsumUsableQuota(returnsQuotaEo.getYearInitialQuota());
        returnsQuotaEo.setCumsumUsedQuota(defaultValue);
        returnsQuotaEo.setCumsumAdvanceQuota(defaultValue);
        // Status 1 marks the current-year record; the import finds it again by customerId and
        // status 1.
        returnsQuotaEo.setStatus(1);
        returnsQuotaDas.insert(returnsQuotaEo);

        return returnsQuotaAccountEo.getId();
    }

    /**
     * Selects the single account of a customer by customerId and copies its fields onto a new
     * response DTO.
     */
    @Override
    public ReturnsQuotaAccountRespDto queryByCustomerId(Long customerId) {
        ReturnsQuotaAccountEo eo = new ReturnsQuotaAccountEo();
        eo.setCustomerId(customerId);
        ReturnsQuotaAccountEo accountEo = returnsQuotaAccountDas.selectOne(eo);
        ReturnsQuotaAccountRespDto respDto = new ReturnsQuotaAccountRespDto();
        DtoHelper.eo2Dto(accountEo, respDto);
        return respDto;
    }

    /**
     * Returns null rather than an empty list when no ids are given; otherwise one IN filter on
     * customer_id selects the accounts of all listed customers.
     */
    @Override
    public List<ReturnsQuotaAccountEo> queryByCustomerIds(List<Long> customerIds) {
        if (CollectionUtil.isEmpty(customerIds)) {
            return null;
        }
        List<SqlFilter> sqlFilters = new ArrayList<>();
        sqlFilters.add(SqlFilter.in("customer_id", customerIds));
        ReturnsQuotaAccountEo params = new ReturnsQuotaAccountEo();
        params.setSqlFilters(sqlFilters);

        return returnsQuotaAccountDas.select(params);
    }

    /**
     * 查询客户当前退货比例,先获取客户专属配置，如果没有再取通用配置
     *
     * @param customerId
     * @return
     */
    @Override
    public BigDecimal queryCustomerScale(Long customerId) {
        logger.info("查询客户当前退货比例：{}", JSON.toJSONString(customerId));
        ReturnsQuotaConfigSpecialEo specialEo = new ReturnsQuotaConfigSpecialEo();
        specialEo.setCustomerId(customerId);
        // A customer-specific config wins only if it exists and carries a non-null scale; a
        // special row with a null scale falls through to the general config.
        ReturnsQuotaConfigSpecialEo returnsQuotaConfigSpecialEo = returnsQuotaConfigSpecialDas.selectOne(specialEo);
        //如果明细中没有相关比例配置，则使用通用比例计算
        BigDecimal scale;
        if (ObjectUtil.isNotEmpty(returnsQuotaConfigSpecialEo) && returnsQuotaConfigSpecialEo.getScale() != null) {
            scale = returnsQuotaConfigSpecialEo.getScale();
        } else {
            // The general config is keyed by the customer's merchant id, so the customer detail
            // lookup is required; a missing customer or merchant id fails with code -1.
            CustomerExtDetailRespDto customer = RestResponseHelper.extractData(customerQueryApi.queryCustomerDetails(customerId));
            if (ObjectUtil.isEmpty(customer) || ObjectUtil.isEmpty(customer.getMerchantId())) {
                throw new BizException("-1", "无法获取客户信息");
            }
            ReturnsQuotaConfigGeneralRespDto returnsQuotaConfig = returnsQuotaConfigGeneralService.query(customer.getMerchantId().toString());
            if (ObjectUtil.isEmpty(returnsQuotaConfig)) {
                throw new BizException("获取客户退货额度比例异常，未设置通用比例");
            }
            scale = returnsQuotaConfig.getScale();
        }
        return scale;
    }

    /**
     * Opens a zero-quota account for each customer returned by queryCustomerList(3) and skips
     * entries without an id. Customers that already have an account get their existing id back
     * from addReturnsQuotaAccount, so successNum also counts them. It is therefore the number of
     * customers processed, not the number of accounts created.
     */
    @Override
    public String addAllAccount() {
        RestResponse<List<CustomerRespDto>> listRestResponse = this.customerQueryApi.queryCustomerList(3);
        if (CollectionUtil.isEmpty(listRestResponse.getData())) {
            return "无小B客户数据";
        }
        int successNum = 0;
        for (CustomerRespDto dto : listRestResponse.getData()) {
            ReturnsQuotaAccountReqDto account = new ReturnsQuotaAccountReqDto();
            account.setAdvanceQuota(BigDecimal.ZERO);
            account.setAdvanceUnbackQuota(BigDecimal.ZERO);
            account.setGeneralReturnsQuota(BigDecimal.ZERO);
            if (ObjectUtil.isNotEmpty(dto.getId())) {
                account.setCustomerId(dto.getId());
                this.addReturnsQuotaAccount(account);
                successNum++;
            }
        }
        return "执行完毕：" + successNum;
    }

    /**
     * Imports initial advance quotas from a file URL. Any exception, including the empty-data
     * BizException and failures during row processing, is rethrown as a BizException prefixed with
     * the parse-failure text. Because of rollbackFor, every account and quota write of the whole
     * file is then rolled back.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public ReturnQuotaImportRespDto returnQuotaAccountImport(ReturnQuotaImportReqDto returnQuotaImportReqDto) {
        ReturnQuotaImportRespDto returnQuotaImportRespDto = new ReturnQuotaImportRespDto();
        returnQuotaImportRespDto.setOrganizationId(returnQuotaImportReqDto.getOrganizationId());
        try {
            // 1.解析文件
            InputStream is  = EasyPoiExportUtil.getInputStream(returnQuotaImportReqDto.getFileUrl());
            ImportParams params = new ImportParams();
            //标题不读取
            params.setTitleRows(0);
            //指定头部读取
            params.setHeadRows(1);
            List<ReturnQuotaAccountReqDto> importList;
            try {
                importList = ExcelImportUtil.importExcel(is,ReturnQuotaAccountReqDto.class, params);
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                is.close();
            }

            //移除全字段空行
            importList = BeanPropertyNullUtil.getAllFieldNullList(importList);
            // 校验导入
            if (CollectionUtil.isEmpty(importList)){
                throw new BizException("导入数据不能为空");
            }
            AtomicInteger lineNo = new AtomicInteger(1);
            //错误文件
            List<ReturnQuotaAccountRespDto> errorList = Lists.newArrayList();
            //批次内客户编码 去重
            Set<String> singleCustomerCodes = Sets.newHashSet();
            // 2.分页处理
            List<ReturnQuotaAccountReqDto> finalImportList = importList;
            // getCount gives the page count, and page n takes rows n*1000 to n*1000+999. For
            // example, 2500 rows run as pages of 1000, 1000 and 500, and because all pages share
            // errorList, singleCustomerCodes and lineNo, duplicate checks and line numbers carry
            // across pages.
            Stream.iterate(0, n -> n + 1).limit(getCount(importList.size())).forEach(page -> {
                List<ReturnQuotaAccountReqDto> list = finalImportList.stream().skip(page * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
                // 3. 执行导入，解析模版，逐行校验
                executeImport(returnQuotaImportReqDto.getOrganizationId(), list, errorList, singleCustomerCodes,lineNo);
            });
            //4. 若有错误文件，上传错误文件
            if (CollectionUtil.isNotEmpty(errorList)){
                returnQuotaImportRespDto.setFailNum(errorList.size());
                //上传错误文件
                String title = "客户退货额度导入错误信息";
                // The millisecond timestamp gives each run's error file a distinct name.
                String fileName = title + DateUtil.getDateFormat(new Date(), "yyyyMMddHHmmssSSS");
                String exportUrl = EasyPoiExportUtil.getExportUrl(errorList, ReturnQuotaAccountRespDto.class, null, fileName, "xls");
                returnQuotaImportRespDto.setErrorFile(exportUrl);
            }
            returnQuotaImportRespDto.setNum(importList.size());
            // Success count is total rows minus failed rows; the total counts rows left after
            // all-empty rows were removed.
            returnQuotaImportRespDto.setSuccessNum(returnQuotaImportRespDto.getNum() - returnQuotaImportRespDto.getFailNum());
            //5. 返回结果
            return returnQuotaImportRespDto;

        } catch (Exception e) {
            e.printStackTrace();
            //导入过程中异常
            throw new BizException("文件解析失败，" + e.getMessage());
        }
    }

    /**
     * 执行导入,解析模版，逐行校验
     * @param organizationId
     * @param list
     * @param errorList
     * @param singleCustomerCodes
     * @param lineNo
     */
    private void executeImport(Long organizationId, List<ReturnQuotaAccountReqDto> list,
                               List<ReturnQuotaAccountRespDto> errorList, Set<String> singleCustomerCodes, AtomicInteger lineNo) {
        // Codes are resolved with one remote call per page rather than per row; null codes are
        // dropped so the lookup only receives real codes.
        List<String> customerCodes = list.stream().map(ReturnQuotaAccountReqDto::getCustomerCode).filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, CustomerRespDto> customerRespDtoMap = Maps.newHashMap();
        Map<Long, ReturnsQuotaAccountEo> accountEoMap = Maps.newHashMap();
        if (CollectionUtil.isNotEmpty(customerCodes)) {
            List<CustomerRespDto> customerRespDtos = RestResponseHelper.extractData(customerQueryApi.queryCustomerListByCodes(customerCodes));
            // If the response holds a code twice, the first customer is kept; accounts below are
            // likewise keyed by customerId, keeping the first.
            customerRespDtoMap = customerRespDtos.stream().collect(Collectors.toMap(CustomerRespDto::getCode, Function.identity(), (e1, e2) -> e1));
            if (CollectionUtil.isNotEmpty(customerRespDtos)) {
                List<Long> customerIds = customerRespDtos.stream().map(BaseRespDto::getId).collect(Collectors.toList());
                // These existing accounts decide, per valid row, whether to top up an account or
                // open a new one.
                List<ReturnsQuotaAccountEo> returnsQuotaAccountEos = returnsQuotaAccountDas.filter().in("customer_id", customerIds).list();
                accountEoMap = returnsQuotaAccountEos.stream().collect(Collectors.toMap(ReturnsQuotaAccountEo::getCustomerId, Function.identity(), (e1, e2) -> e1));
            }
        }

        //逐行校验
        for (ReturnQuotaAccountReqDto returnQuotaAccountReqDto : list) {
            // 当前行在导入文件中的行号
            int currentLineNo = lineNo.incrementAndGet();
            StringBuilder sb = new StringBuilder(80);
            //2.1 重复检查 批内客户编码重复检查
            if(!singleCustomerCodes.add(returnQuotaAccountReqDto.getCustomerCode())){
                sb.append("导入客户编号重复；");
            }
            // 必填项校验
            if (StringUtil.isEmpty(returnQuotaAccountReqDto.getCustomerCode())) {
                sb.append("客户编号为空；");
            }
            // 数字范围校验
            if (!NumberUtil.isNumber(returnQuotaAccountReqDto.getQuota())) {
                sb.append("期初额度必须输入数字；");
            } else {
                BigDecimal quota = new BigDecimal(returnQuotaAccountReqDto.getQuota());
                if (quota.compareTo(BigDecimal.ZERO) <= 0) {
                    sb.append("期初额度必须大于0；");
                }
                // Scale is measured after stripping trailing zeros, so 1.500 passes as 1.5 while
                // 1.005 fails with scale 3.
                if (quota.stripTrailingZeros().scale() > 2) {
                    sb.append("期初额度不能大于两位小数；");
                }
            }
            // 基础数据校验 客户存在且客户所属于当前组织
            CustomerRespDto customerRespDto = customerRespDtoMap.get(returnQuotaAccountReqDto.getCustomerCode());
            // An unknown code and a customer whose merchantId differs from the request's
            // organizationId give the same message, so only the importing organization's customers
            // are touched.
            if (customerRespDto == null || !Objects.equals(customerRespDto.getMerchantId(), organizationId)) {
                sb.append("客户信息不存在；");
            }
            // 至此，所有校验完成
            if (StringUtil.isBlank(sb.toString())) {
                BigDecimal quota = new BigDecimal(returnQuotaAccountReqDto.getQuota());
                ReturnsQuotaAccountEo accountEo = accountEoMap.get(customerRespDto.getId());
                // With an account present, the quota is added through batchAddAdvanceQuota using a
                // one-customer list and the import business type.
                if (accountEo != null) {
                    AddReturnsAdvanceQuotaReqDto addReturnsAdvanceQuotaReqDto = new AddReturnsAdvanceQuotaReqDto();
                    addReturnsAdvanceQuotaReqDto.setAdvanceQuota(quota);
                    CustomerDto customerDto = new CustomerDto();
                    customerDto.setCustomerId(customerRespDto.getId());
                    customerDto.setCustomerName(customerRespDto.getName());
                    addReturnsAdvanceQuotaReqDto.setCustomerList(Lists.newArrayList(customerDto));
                    addReturnsAdvanceQuotaReqDto.setBusinessType(ReturnsQuotaBusinessTypeEnum.IMPORT_ADD_ADVANCE.getValue());
                    //已有退货账户,增加预存额度
                    returnsQuotaService.batchAddAdvanceQuota(addReturnsAdvanceQuotaReqDto);
                } else {
                    //2.3 无对应退货账户,创建默认账户，增加预存额度
                    ReturnsQuotaAccountReqDto accountReqDto = new ReturnsQuotaAccountReqDto();
                    accountReqDto.setCustomerId(customerRespDto.getId());
                    accountReqDto.setGeneralReturnsQuota(BigDecimal.ZERO);
                    accountReqDto.setAdvanceQuota(quota);
                    accountReqDto.setAdvanceUnbackQuota(quota);
                    // The new account gets zero general quota and the imported value as both
                    // advance and unbacked quota. Its yearly record therefore starts with initial
                    // and usable quota equal to that value, e.g. 800 gives initial 800 and usable
                    // 800.
                    this.addReturnsQuotaAccount(accountReqDto);

                    //查询本年度退货额度记录
                    ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
                    returnsQuotaEo.setCustomerId(customerRespDto.getId());
                    returnsQuotaEo.setStatus(1);
                    // Reads back the status-1 yearly record just created for this customer so the
                    // detail row can reference its id.
                    returnsQuotaEo = returnsQuotaDas.selectOne(returnsQuotaEo);
                    AssertUtil.notNull(returnsQuotaEo, "本年度退货额度记录为空");

                    //保存退货额度变更详情记录
                    ReturnsQuotaDetailEo returnsQuotaDetailEo = new ReturnsQuotaDetailEo();
                    returnsQuotaDetailEo.setReturnsQuotaId(returnsQuotaEo.getId());
                    returnsQuotaDetailEo.setQuotaType(ReturnsQuotaTypeEnum.RETURN_QUOTA.getValue());
                    // The account is new, so the detail logs a change from 0 to the imported
                    // amount, e.g. before 0, adjust 800, after 800.
                    returnsQuotaDetailEo.setQuotaAdjustBefore(BigDecimal.ZERO);
                    returnsQuotaDetailEo.setQuotaAdjust(accountReqDto.getAdvanceQuota());
                    returnsQuotaDetailEo.setQuotaAdjustAfter(accountReqDto.getAdvanceQuota());
                    returnsQuotaDetailEo.setChangeType(ReturnsQuotaChangeTypeEnum.ADD.getValue());
                    returnsQuotaDetailEo.setBusinessType(ReturnsQuotaBusinessTypeEnum.IMPORT_ADD_ADVANCE.getValue());
                    returnsQuotaDetailEo.setChangeTime(new Date());
                    returnsQuotaDetailDas.insert(returnsQuotaDetailEo);
                }
            } else {
                // A failed row keeps its original cells plus the joined messages and its
                // spreadsheet line number, ready for the error file.
                ReturnQuotaAccountRespDto returnQuotaAccountRespDto = new ReturnQuotaAccountRespDto();
                BeanUtil.copyProperties(returnQuotaAccountReqDto, returnQuotaAccountRespDto);
                returnQuotaAccountRespDto.setErrorMsg(sb.toString());
                returnQuotaAccountRespDto.setLineNo(currentLineNo);
                errorList.add(returnQuotaAccountRespDto);
            }
        }
    }

    /**
     * Ceiling division: 1000 rows give (1000+1000-1)/1000 = 1 page, 1001 give 2, and 2500 give 3;
     * size 0 gives 0, but the caller has already rejected empty input.
     */
    private static Integer getCount(Integer size){
        return (PAGE_SIZE + size - 1) / PAGE_SIZE;
    }

    /**
     * 获取当前年份，配置日期的时间范围
     * @param configDateStr
     * @return
     */
    private Map<String, Date> getYearTimeRange(String configDateStr){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        configDateStr = year + "-" + configDateStr;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Today is formatted and parsed back so the comparison below works at day precision,
        // ignoring the time of day.
        String nowDateStr = format.format(new Date());

        Map<String, Date> map = new HashMap<String, Date>();
        try {
            Date configDate = format.parse(configDateStr);
            Date nowDate = format.parse(nowDateStr);

            Calendar calendar = new GregorianCalendar();
            Date startDate = format.parse(configDateStr);
            Date endDate = format.parse(configDateStr);
            String startDateStr, endDateStr;
            //如果配置日期早于当前日期
            if (configDate.before(nowDate)) {
                // 起始时间：配置日期的后一天
                calendar.setTime(startDate);
                calendar.add(Calendar.DATE, 1);
                startDateStr = format.format(calendar.getTime());

                //结束时间：配置日期的次年
                calendar.setTime(endDate);
                calendar.add(Calendar.YEAR, 1);
                endDateStr = format.format(calendar.getTime());
            }else{
                // 起始时间:配置日期的后一天 减去1年
                calendar.setTime(startDate);
                calendar.add(Calendar.DATE, 1);
                // Adding one day and then going back one year gives the day after the config date
                // in the previous year.
                calendar.add(Calendar.YEAR, -1);
                startDateStr = format.format(calendar.getTime());

                //结束时间：配置日期
                calendar.setTime(endDate);
                endDateStr = format.format(calendar.getTime());
            }
            // The start is set to midnight and the end to 23:59:59, so both boundary days are
            // covered whole.
            map.put(START, dateTimeFormat.parse(startDateStr + " 00:00:00"));
            map.put(END, dateTimeFormat.parse(endDateStr + " 23:59:59"));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a config not in MM-dd form, surfaces as this
            // BizException.
            throw new BizException("时间转换异常");
        }
    }
}
