/*
 * Keeps each customer's returns quota: an account holding general, advance and unbacked-advance
 * amounts, a yearly record with running totals, and a detail row for every change. Read paths
 * combine customer data from the customer center with these tables for paging, single views and
 * export. The two order flows run under a lock keyed by order number. They skip orders that
 * already have a matching detail row, turn the customer's percentage into a rate, change the
 * account and the year record in memory, then write both plus the detail rows in one transaction.
 * The lock is released only after that transaction ends.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.huieryun.cache.api.ICacheService;
import com.dtyunxi.huieryun.lock.api.ILockService;
import com.dtyunxi.huieryun.lock.api.Mutex;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.constants.AuditStatusEnum;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.CustomerDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsAdvanceQuotaReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReduceReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaDetailRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaExportDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaRespDto;
import com.yx.tcbj.center.rebate.api.enums.ReturnsQuotaBusinessTypeEnum;
import com.yx.tcbj.center.rebate.biz.enums.ReturnsQuotaChangeTypeEnum;
import com.yx.tcbj.center.rebate.biz.enums.ReturnsQuotaTypeEnum;
import com.yx.tcbj.center.rebate.biz.excel.ExcelService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaService;
import com.yx.tcbj.center.rebate.biz.utils.BeanUtil;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaAccountDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigGeneralDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigSpecialDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaDetailDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaDetailEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaEo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class ReturnsQuotaServiceImpl implements IReturnsQuotaService {
    private static final Logger logger = LoggerFactory.getLogger(ReturnsQuotaServiceImpl.class);
    @Resource
    private ReturnsQuotaAccountDas returnsQuotaAccountDas;
    @Resource
    private ReturnsQuotaDas returnsQuotaDas;
    @Resource
    private ReturnsQuotaDetailDas returnsQuotaDetailDas;
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;
    @Resource
    private ICustomerQueryApi customerQueryApi;
    @Resource
    private ExcelService excelService;
    @Resource
    private ReturnsQuotaConfigSpecialDas returnsQuotaConfigSpecialDas;
    @Resource
    private ReturnsQuotaConfigGeneralDas returnsQuotaConfigGeneralDas;
    @Resource
    private IReturnsQuotaAccountService returnsQuotaAccountService;
    /**
     * Cache entries are keyed by a DAS cache prefix plus the row id; they are only evicted here,
     * after batch advance updates.
     */
    @Resource
    private ICacheService cacheService;
    /**
     * Supplies one mutex per order number for the shipping and returns flows, released through
     * unlockAfterCompletion.
     */
    @Resource
    private ILockService lockService;

    /**
     * Builds one year record view: the record itself, its account balances, the customer's name,
     * type, code and region, and the first page of ten detail rows for this id.
     */
    @Override
    public ReturnsQuotaRespDto queryById(Long id) {
        ReturnsQuotaEo returnsQuotaEo = returnsQuotaDas.selectByPrimaryKey(id);
        ReturnsQuotaRespDto returnsQuotaRespDto = new ReturnsQuotaRespDto();
        DtoHelper.eo2Dto(returnsQuotaEo, returnsQuotaRespDto);
        ReturnsQuotaAccountEo accountEo = returnsQuotaAccountDas.selectByPrimaryKey(returnsQuotaRespDto.getReturnsQuotaAccountId());
        if (accountEo != null) {
            //通用退货额度
            returnsQuotaRespDto.setGeneralReturnsQuota(accountEo.getGeneralReturnsQuota());
            //预支额度
            returnsQuotaRespDto.setAdvanceQuota(accountEo.getAdvanceQuota());
            //预支未抵消额
            returnsQuotaRespDto.setAdvanceUnbackQuota(accountEo.getAdvanceUnbackQuota());

            // Missing balances count as zero, so usable quota is never null, e.g. general 80 and
            // advance null gives 80.
            BigDecimal generalReturnsQuota = accountEo.getGeneralReturnsQuota() == null ? new BigDecimal("0") : accountEo.getGeneralReturnsQuota();
            BigDecimal advanceQuota = accountEo.getAdvanceQuota() == null ? new BigDecimal("0") : accountEo.getAdvanceQuota();
            //当前可用
            returnsQuotaRespDto.setCurrentUsableQuota(generalReturnsQuota.add(advanceQuota));
        }
        //客户信息
        RestResponse<CustomerRespDto> customerResponse = customerQueryApi.queryById(returnsQuotaRespDto.getCustomerId());
        // If the customer lookup returns no data, the customer fields stay unset and the view is
        // still returned.
        if (ObjectUtil.isNotEmpty(customerResponse) && ObjectUtil.isNotEmpty(customerResponse.getData())) {
            //客户名称
            returnsQuotaRespDto.setCustomerName(customerResponse.getData().getName());
            //客户类型
            returnsQuotaRespDto.setCustomerTypeName(customerResponse.getData().getCustomerTypeName());
            //客户编码
            returnsQuotaRespDto.setCustomerCode(customerResponse.getData().getCode());
            //区域名称
            returnsQuotaRespDto.setRegionName(customerResponse.getData().getRegionNames());
        }
        //额度明细
        returnsQuotaRespDto.setDetailPageInfo(quotaDetailPage(null, 1, 10, id));
        // The year label is the start date in yyyy-MM-dd form; a new SimpleDateFormat is made on
        // each call because that class is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        returnsQuotaRespDto.setYearDateStr(formatter.format(returnsQuotaRespDto.getStartDate()));
        return returnsQuotaRespDto;
    }

    /**
     * Pages customers from the customer center, not year records. Each customer row is then filled
     * from its active (status 1) year record and its account's current usable quota, so customers
     * without a record still appear.
     */
    @Override
    public PageInfo<ReturnsQuotaRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        Map<String, Object> map;
        if (StringUtils.isNotEmpty(filter)) {
            map = JSON.parseObject(filter, Map.class);
        } else {
            map = new HashMap<>();
        }
        // These three keys are always set and overwrite any same-named keys in the caller's
        // filter, so the customer center receives a fixed audit status, type and channel.
        map.put("auditStatus", AuditStatusEnum.AUDIT_PASS.getCode());
        map.put("type", 3);
        map.put("channel", 2);
        filter = JSON.toJSONString(map);
        RestResponse<PageInfo<CustomerRespDto>> pageInfoRestResponse = customerExtQueryApi.queryByPage(filter, pageNum, pageSize);
        PageInfo<ReturnsQuotaRespDto> dtoPageInfo = new PageInfo<>();
        CubeBeanUtils.copyProperties(dtoPageInfo, pageInfoRestResponse.getData(), "list", "navigatepageNums");
        // The ids of this page limit the year-record query to status 1 records of these customers
        // only.
        List<Long> customerIds = pageInfoRestResponse.getData().getList().stream().map(BaseRespDto::getId).collect(Collectors.toList());
        ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
        //按客户和状态过滤年度记录
        List<SqlFilter> yearSqlFilters = new ArrayList<>();
        yearSqlFilters.add(SqlFilter.in("customerId", customerIds));
        yearSqlFilters.add(SqlFilter.eq("status", 1));
        returnsQuotaEo.setSqlFilters(yearSqlFilters);
        List<ReturnsQuotaEo> returnsQuotaEoList = returnsQuotaDas.select(returnsQuotaEo);
        // A customer without a matching year record gets the next value of this counter (1, 2,
        // ...) as its row id, so every row has an id.
        Integer defId = 0;
        List<ReturnsQuotaRespDto> dtoList = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(pageInfoRestResponse.getData()) && CollectionUtil.isNotEmpty(pageInfoRestResponse.getData().getList())) {

            for (CustomerRespDto customer : pageInfoRestResponse.getData().getList()) {
                ReturnsQuotaRespDto dto = new ReturnsQuotaRespDto();
                // The first year record for the customer is copied and the scan stops; cumulative
                // added quota is general plus advance, e.g. 300 + 50 = 350.
                for (ReturnsQuotaEo eo : returnsQuotaEoList) {
                    if (customer.getId().longValue() == eo.getCustomerId().longValue()) {
                        DtoHelper.eo2Dto(eo, dto);
                        dto.setCumsumAddQuota(eo.getCumsumGeneralQuota().add(eo.getCumsumAdvanceQuota()));
                        break;
                    }
                }
                // An empty id means the loop above found no record for this customer.
                if (ObjectUtil.isEmpty(dto.getId())) {
                    defId++;
                    dto.setId(defId.longValue());
                }
                dto.setCustomerId(customer.getId());
                dto.setCustomerName(customer.getName());
                dto.setCustomerTypeName(customer.getCustomerTypeName());
                dto.setCustomerCode(customer.getCode());
                dto.setRegionName(customer.getRegionNames());
                dtoList.add(dto);
            }
        }
        //退货额度账户ID
        List<Long> accountIds = dtoList.stream().map(ReturnsQuotaRespDto::getReturnsQuotaAccountId).collect(Collectors.toList());

        // accountIds holds one entry per row, with null for rows that copied no year record; those
        // rows are skipped below and keep an empty usable quota.
        ReturnsQuotaAccountEo accountEo = new ReturnsQuotaAccountEo();
        List<SqlFilter> sqlFilters = new ArrayList<>();
        sqlFilters.add(SqlFilter.in("id", accountIds));
        accountEo.setSqlFilters(sqlFilters);
        List<ReturnsQuotaAccountEo> accountEoList = returnsQuotaAccountDas.select(accountEo);
        if (CollectionUtil.isNotEmpty(accountEoList)) {
            for (ReturnsQuotaRespDto dto : dtoList) {
                if (ObjectUtil.isEmpty(dto.getReturnsQuotaAccountId())) {
                    continue;
                }
                for (ReturnsQuotaAccountEo eo : accountEoList) {
                    if (dto.getReturnsQuotaAccountId().longValue() == eo.getId().longValue()) {
                        // Current usable quota is the account's general plus advance, e.g. 120 +
                        // 30 = 150.
                        dto.setCurrentUsableQuota(eo.getGeneralReturnsQuota().add(eo.getAdvanceQuota()));
                        break;
                    }
                }
            }
        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * Pages the detail rows of one year record, newest create_time first, and fills readable names
     * for quota, change and business type from the enums.
     */
    @Override
    public PageInfo<ReturnsQuotaDetailRespDto> quotaDetailPage(String filter, Integer pageNum, Integer pageSize, Long returnsQuotaId) {
        ReturnsQuotaDetailEo returnsQuotaDetailEo = new ReturnsQuotaDetailEo();
        List<SqlFilter> sqlFilters = new ArrayList<>();
        // A year record id is required; without it a BizException is thrown before any query.
        if (ObjectUtil.isEmpty(returnsQuotaId)) {
            throw new BizException("年度退货额度ID不能为空");
        }
        sqlFilters.add(SqlFilter.eq("returns_quota_id", returnsQuotaId));
        // fastjson returns null for a null filter, and the isNotEmpty check then skips all
        // optional conditions.
        Map<String, Object> map = JSON.parseObject(filter, Map.class);
        if (ObjectUtil.isNotEmpty(map)) {
            if (ObjectUtil.isNotEmpty(map.get("quotaType"))) {
                sqlFilters.add(SqlFilter.eq("quota_type", map.get("quotaType")));
            }
            if (ObjectUtil.isNotEmpty(map.get("changeType"))) {
                sqlFilters.add(SqlFilter.eq("change_type", map.get("changeType")));
            }
            if (ObjectUtil.isNotEmpty(map.get("businessType"))) {
                sqlFilters.add(SqlFilter.eq("business_type", map.get("businessType")));
            }
            // The change_time range is applied only when both ends are given; one end alone is
            // ignored.
            if (ObjectUtil.isNotEmpty(map.get("startTime")) && ObjectUtil.isNotEmpty(map.get("endTime"))) {
                sqlFilters.add(SqlFilter.ge("change_time", map.get("startTime")));
                sqlFilters.add(SqlFilter.le("change_time", map.get("endTime")));
            }
        }
        returnsQuotaDetailEo.setSqlFilters(sqlFilters);
        returnsQuotaDetailEo.setOrderByDesc("create_time,business_type");
        PageInfo<ReturnsQuotaDetailEo> returnsQuotaDetailEoPageInfo = returnsQuotaDetailDas.selectPage(returnsQuotaDetailEo, pageNum, pageSize);
        PageInfo<ReturnsQuotaDetailRespDto> dtoPageInfo = new PageInfo<>();
        // Paging counters come from the DAO page, while the list and navigation numbers are
        // excluded here and the list is converted separately.
        CubeBeanUtils.copyProperties(dtoPageInfo, returnsQuotaDetailEoPageInfo, "list", "navigatepageNums");
        List<ReturnsQuotaDetailRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(returnsQuotaDetailEoPageInfo.getList(), dtoList, ReturnsQuotaDetailRespDto.class);
        if (CollectionUtil.isNotEmpty(dtoList)) {
            for (ReturnsQuotaDetailRespDto dto : dtoList) {
                //额度类型名称
                dto.setQuotaTypeName(ReturnsQuotaTypeEnum.toName(dto.getQuotaType()));
                //变更类型名称
                dto.setChangeTypeName(ReturnsQuotaChangeTypeEnum.toName(dto.getChangeType()));
                //业务类型名称
                dto.setBusinessTypeName(ReturnsQuotaBusinessTypeEnum.toName(dto.getBusinessType()));
            }
        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * For every listed customer, adds the same advance amount to the single account and to the
     * single active year record, then logs one ADD detail row. Any missing or duplicate account or
     * record throws, and because the method is transactional the whole batch rolls back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAddAdvanceQuota(AddReturnsAdvanceQuotaReqDto reqDto) {
        // One query object is reused across customers; customer id and status are set again in
        // each iteration before it is used.
        ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
        for (CustomerDto customer : reqDto.getCustomerList()) {
            ReturnsQuotaAccountEo returnsQuotaAccountEo = new ReturnsQuotaAccountEo();
            returnsQuotaAccountEo.setCustomerId(customer.getCustomerId());
            List<ReturnsQuotaAccountEo> accountEos = returnsQuotaAccountDas.select(returnsQuotaAccountEo);
            if (CollectionUtil.isEmpty(accountEos)) {
                throw new BizException("增加退货额度预支额度异常：账户<" + customer.getCustomerName() + ">获取不到对应的退货额度账户");
            }
            // Exactly one account per customer is required; two or more is treated as an error
            // just like none.
            if (accountEos.size() >= 2) {
                throw new BizException("增加退货额度预支额度异常：账户<" + customer.getCustomerName() + ">退货额度账户出现多个");
            }
            ReturnsQuotaAccountEo accountEo = accountEos.get(0);
            returnsQuotaEo.setCustomerId(customer.getCustomerId());
            //1 生效
            returnsQuotaEo.setStatus(1);
            List<ReturnsQuotaEo> returnsQuotaEos = returnsQuotaDas.select(returnsQuotaEo);
            if (CollectionUtil.isEmpty(returnsQuotaEos)) {
                throw new BizException("增加退货额度预支额度异常：账户<" + customer.getCustomerName() + ">获取不到对应的年度退货额度记录");
            }
            if (returnsQuotaEos.size() >= 2) {
                throw new BizException("增加退货额度预支额度异常：账户<" + customer.getCustomerName() + ">年度退货额度记录出现多个");
            }
            ReturnsQuotaEo eo = returnsQuotaEos.get(0);
            //账户表 预支额度相加
            returnsQuotaAccountDas.addAdvanceQuota(accountEo.getId(), reqDto.getAdvanceQuota());
            // The account row is changed by a direct DAS update, so its cache entry is evicted
            // right after to stop reads of the old balance.
            cacheService.delCache(returnsQuotaAccountDas.getCachePre() + accountEo.getId());
            //年度额度表 预支额度相加
            returnsQuotaDas.addAdvanceQuota(eo.getId(), reqDto.getAdvanceQuota());

            cacheService.delCache(returnsQuotaDas.getCachePre() + eo.getId());
            //额度从表插入数据
            ReturnsQuotaDetailEo returnsQuotaDetailEo = new ReturnsQuotaDetailEo();
            //年度退货额度表ID
            returnsQuotaDetailEo.setReturnsQuotaId(eo.getId());
            //额度类型 通用额度
            returnsQuotaDetailEo.setQuotaType(ReturnsQuotaTypeEnum.RETURN_QUOTA.getValue());
            //调整前额度
            returnsQuotaDetailEo.setQuotaAdjustBefore(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()));
            //额度调整值
            returnsQuotaDetailEo.setQuotaAdjust(reqDto.getAdvanceQuota());
            //调整后额度
            returnsQuotaDetailEo.setQuotaAdjustAfter(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()).add(reqDto.getAdvanceQuota()));
            //变更类型 增加
            returnsQuotaDetailEo.setChangeType(ReturnsQuotaChangeTypeEnum.ADD.getValue());
            //业务类型
            returnsQuotaDetailEo.setBusinessType(reqDto.getBusinessType());
            //发生时间
            returnsQuotaDetailEo.setChangeTime(new Date());
            //备注
            returnsQuotaDetailEo.setRemarks(reqDto.getRemarks());
            //附件链接
            returnsQuotaDetailEo.setAttachmentUrl(reqDto.getAttachmentUrl());

            // Before and after use the account loaded before the update, e.g. advance 20 and
            // general 80 with 50 added gives before 100 and after 150.
            returnsQuotaDetailDas.insert(returnsQuotaDetailEo);
        }
    }

    /**
     * Pages all year records of one customer, whatever their status; the filter argument is not
     * used.
     */
    @Override
    public PageInfo<ReturnsQuotaRespDto> queryHistoryReturnsQuotaPage(String filter, Integer pageNum, Integer pageSize, Long customerId) {
        ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
        returnsQuotaEo.setCustomerId(customerId);
        PageInfo<ReturnsQuotaEo> returnsQuotaEoPageInfo = returnsQuotaDas.selectPage(returnsQuotaEo, pageNum, pageSize);
        PageInfo<ReturnsQuotaRespDto> dtoPageInfo = new PageInfo<>();
        CubeBeanUtils.copyProperties(dtoPageInfo, returnsQuotaEoPageInfo,new String[]{"list","navigatepageNums"});
        List<ReturnsQuotaRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(returnsQuotaEoPageInfo.getList(), dtoList, ReturnsQuotaRespDto.class);
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * Exports the first page of up to 10000 rows of queryByPage to an xls file and returns its
     * URL; rows beyond that page are not included.
     */
    @Override
    public String exportReturnsQuota(String filter) {
        PageInfo<ReturnsQuotaRespDto> returnsQuotaRespDtoPageInfo = queryByPage(filter, 1, 10000);
        List<ReturnsQuotaExportDto> list = BeanUtil.copyList(returnsQuotaRespDtoPageInfo.getList(), ReturnsQuotaExportDto.class);
        String title = "退货额度记录";
        // The file name is the title plus the current epoch milliseconds, so repeated exports get
        // distinct names.
        String fileName = title + new Date().getTime();
        try {
            return EasyPoiExportUtil.getExportUrl(list, ReturnsQuotaExportDto.class,
                    title, fileName, "xls");
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException("导出异常：" + e.getMessage());
        }

    }

    /**
     * Returns the three dictionary groups in a fixed order: business type, change type, quota
     * type.
     */
    @Override
    public List<ReturnsDictGroupRespDto> queryReturnsDict() {
        List<ReturnsDictGroupRespDto> list = new ArrayList<>();
        list.add(ReturnsQuotaBusinessTypeEnum.getDictList());
        list.add(ReturnsQuotaChangeTypeEnum.getDictList());
        list.add(ReturnsQuotaTypeEnum.getDictList());
        return list;
    }


    /**
     * Grants returns quota for a shipped order: amount times the customer's rate. The grant first
     * pays down any unbacked advance and adds only the rest to general quota. The order amount is
     * always added to the year record once the grant is positive.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deliverAddQuota(AddReturnsQuotaDto addReturnsQuotaDto) {
        logger.info("订单发货增加退货额度：{}", JSON.toJSONString(addReturnsQuotaDto));
        Mutex mutex = null;
        try {
            // The lock is per order number, so two deliveries of the same order run one after the
            // other and the second sees the first's detail rows.
            mutex = lockService.lock("DeliverAddQuota", addReturnsQuotaDto.getOrderNo(), 10, 10, TimeUnit.SECONDS);
            List<Integer> params;

            List<SqlFilter> detailSqlFilters = new ArrayList<>();
            params = Arrays.asList(ReturnsQuotaBusinessTypeEnum.SEND_OUT.getValue(), ReturnsQuotaBusinessTypeEnum.SEND_OUT_COUNTERACT.getValue());
            detailSqlFilters.add(SqlFilter.in("business_type", params));
            detailSqlFilters.add(SqlFilter.eq("relation_order", addReturnsQuotaDto.getOrderNo()));

            ReturnsQuotaDetailEo detailEoParams = new ReturnsQuotaDetailEo();
            detailEoParams.setSqlFilters(detailSqlFilters);
            // A SEND_OUT or SEND_OUT_COUNTERACT row with this order number proves the order was
            // handled, so the call returns without changes.
            ReturnsQuotaDetailEo existingDetailEo = returnsQuotaDetailDas.selectOne(detailEoParams);
            if (ObjectUtil.isNotEmpty(existingDetailEo)) {
                logger.info("发货增加退货额度，该订单已处理完毕：{}", JSONObject.toJSONString(addReturnsQuotaDto));
                return;
            }
            // The stored scale is a percentage; dividing by 100 gives the rate, e.g. 5 becomes
            // 0.05, and that rate is written back into the request.
            BigDecimal originScale = getCustomerScale(addReturnsQuotaDto.getCustomerId());

            //先把百分数变为倍率
            addReturnsQuotaDto.setScale(originScale.divide(new BigDecimal(100)));
            //计算需要增加的退货额度
            BigDecimal addQuota = addReturnsQuotaDto.getOrderAmount().multiply(addReturnsQuotaDto.getScale());
            // A zero or negative grant, e.g. from a zero order amount or scale, writes nothing.
            if (BigDecimal.ZERO.compareTo(addQuota)>=0) {
                logger.info("发货增加额度为零,不增加退货额度");
                return;
            }
            logger.info("发货增加退货额度：{}", JSONObject.toJSONString(addReturnsQuotaDto));
            ReturnsQuotaAccountEo accountEo = new ReturnsQuotaAccountEo();
            accountEo.setCustomerId(addReturnsQuotaDto.getCustomerId());
            // The account is needed before the year record because its unbacked advance decides
            // how the grant is split.
            ReturnsQuotaAccountEo returnsQuotaAccount = returnsQuotaAccountDas.selectOne(accountEo);
            if (ObjectUtil.isEmpty(returnsQuotaAccount)) {
                throw new BizException("发货增加退货额度异常，没有找到对应的客户账号");
            }
            //退货额度
            ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
            //创建额度时间过滤器
            List<SqlFilter> sqlFilters = new ArrayList<>();
            //有效开始时间
            sqlFilters.add(SqlFilter.le("start_date", addReturnsQuotaDto.getOrderTime()));
            //有效结束时间
            sqlFilters.add(SqlFilter.ge("end_date", addReturnsQuotaDto.getOrderTime()));
            sqlFilters.add(SqlFilter.eq("customer_id", addReturnsQuotaDto.getCustomerId()));
            returnsQuotaEo.setSqlFilters(sqlFilters);
            // The year record is the one whose start and end dates contain the order time, not the
            // status 1 record used elsewhere.
            ReturnsQuotaEo returnsQuota = returnsQuotaDas.selectOne(returnsQuotaEo);
            if(ObjectUtil.isEmpty(returnsQuota)){
                throw new BizException("发货增加退货额度异常，没有对应的年度记录");
            }
            //下单总金额数据更新
            returnsQuota.setOrderAmount(returnsQuota.getOrderAmount().add(addReturnsQuotaDto.getOrderAmount()));

            //需要插入的明细表数据集合
            List<ReturnsQuotaDetailEo> detailEoList = new ArrayList<>();


            //预支未抵消 先减掉这个 然后再加通用额度
            if (returnsQuotaAccount.getAdvanceUnbackQuota() != null && returnsQuotaAccount.getAdvanceUnbackQuota().compareTo(BigDecimal.ZERO) != 0) {
                //如果有预支未抵消额度的话 先抵消预支未抵消额度
                ReturnsQuotaDetailEo detailEo = new ReturnsQuotaDetailEo();
                //调整前额度
                detailEo.setQuotaAdjustBefore(returnsQuotaAccount.getAdvanceUnbackQuota());

                // Example: order 1000 at 5% gives 50; with 30 unbacked, 30 is paid off (30 to 0)
                // and 20 remains for general quota; with 80 unbacked, 50 is paid off, 30 stays and
                // nothing remains.
                if (returnsQuotaAccount.getAdvanceUnbackQuota().compareTo(addQuota) > -1) {
                    detailEo.setQuotaAdjust(addQuota);
                    returnsQuotaAccount.setAdvanceUnbackQuota(returnsQuotaAccount.getAdvanceUnbackQuota().subtract(addQuota));

                    addQuota = BigDecimal.ZERO;
                } else {
                    detailEo.setQuotaAdjust(returnsQuotaAccount.getAdvanceUnbackQuota());

                    addQuota = addQuota.subtract(returnsQuotaAccount.getAdvanceUnbackQuota());
                    returnsQuotaAccount.setAdvanceUnbackQuota(BigDecimal.ZERO);
                }


                detailEo.setReturnsQuotaId(returnsQuota.getId());

                //预支未抵消金额
                detailEo.setQuotaType(ReturnsQuotaTypeEnum.UN_ADVANCE_QUOTA.getValue());
                detailEo.setQuotaAdjustAfter(returnsQuotaAccount.getAdvanceUnbackQuota());
                detailEo.setChangeType(ReturnsQuotaChangeTypeEnum.REDUCE.getValue());
                detailEo.setBusinessType(ReturnsQuotaBusinessTypeEnum.SEND_OUT_COUNTERACT.getValue());
                detailEo.setRelationOrder(addReturnsQuotaDto.getOrderNo());
                detailEo.setChangeTime(new Date());
                detailEo.setScale(addReturnsQuotaDto.getScale());
                detailEoList.add(detailEo);
            }

            // Only a grant left over after paying down the advance raises the year totals and the
            // general quota; if the advance took it all, only the counteract row is written.
            if (addQuota.compareTo(BigDecimal.ZERO) == 1) {
                returnsQuota.setCumsumGeneralQuota(returnsQuota.getCumsumGeneralQuota().add(addQuota));
                // Cumulative usable is recomputed from the new general total plus the advance
                // total instead of being incremented.
                returnsQuota.setCumsumUsableQuota(returnsQuota.getCumsumGeneralQuota().add(returnsQuota.getCumsumAdvanceQuota()));

                //新增流水记录
                ReturnsQuotaDetailEo detailEo = new ReturnsQuotaDetailEo();
                detailEo.setReturnsQuotaId(returnsQuota.getId());
                detailEo.setQuotaType(ReturnsQuotaTypeEnum.RETURN_QUOTA.getValue());
                detailEo.setQuotaAdjustBefore(returnsQuotaAccount.getGeneralReturnsQuota().add(returnsQuotaAccount.getAdvanceQuota()));
                detailEo.setQuotaAdjust(addQuota);
                detailEo.setQuotaAdjustAfter(returnsQuotaAccount.getGeneralReturnsQuota().add(returnsQuotaAccount.getAdvanceQuota()).add(addQuota));
                detailEo.setChangeType(ReturnsQuotaChangeTypeEnum.ADD.getValue());
                detailEo.setBusinessType(ReturnsQuotaBusinessTypeEnum.SEND_OUT.getValue());
                detailEo.setRelationOrder(addReturnsQuotaDto.getOrderNo());
                detailEo.setChangeTime(new Date());
                // This row stores the percentage, e.g. 5, while the counteract row above stores
                // the rate, e.g. 0.05.
                detailEo.setScale(originScale);
                detailEoList.add(detailEo);
                //通用额度
                returnsQuotaAccount.setGeneralReturnsQuota(returnsQuotaAccount.getGeneralReturnsQuota().add(addQuota));


            }
            // Account, year record and detail rows are written together inside the transaction, so
            // a failure in any of them rolls back all three.
            returnsQuotaAccountDas.update(returnsQuotaAccount);
            returnsQuotaDas.update(returnsQuota);
            returnsQuotaDetailDas.insertBatch(detailEoList);
        } finally {
            // The lock is released once the transaction has completed, so an early return for a
            // duplicate or a zero quota still frees it and the next run sees the committed rows.
            unlockAfterCompletion(mutex);
        }
    }

    /**
     * Takes quota for a returned order: the return amount and then the deduction amount, each
     * drawn from advance quota first and general quota after. It adds both to the year record's
     * used total and logs one detail row for each part that is above zero.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void returnsReduceQuota(ReduceReturnsQuotaDto reduceReturnsQuotaDto) {
        logger.info("订单退货扣减退货额度：{}", JSON.toJSONString(reduceReturnsQuotaDto));
        Mutex mutex = null;
        try {
            // Per-order lock, as in deliverAddQuota but under its own lock name, so shipping and
            // returns for the same order do not block each other.
            mutex = lockService.lock("ReturnsReduceQuota", reduceReturnsQuotaDto.getOrderNo(), 10, 10, TimeUnit.SECONDS);

            ReturnsQuotaDetailEo detailEoParams = new ReturnsQuotaDetailEo();
            detailEoParams.setRelationOrder(reduceReturnsQuotaDto.getOrderNo());
            detailEoParams.setSqlFilters(Arrays.asList(SqlFilter.in("business_type", Arrays.asList(
                    ReturnsQuotaBusinessTypeEnum.RETURNS_TO_DEDUCT.getValue(), ReturnsQuotaBusinessTypeEnum.RETURNS_TO_USE.getValue()))));
            // An existing returns-to-deduct or returns-to-use row of this order is proof of earlier
            // processing.
            ReturnsQuotaDetailEo existingDetailEo = returnsQuotaDetailDas.selectOne(detailEoParams);
            if (ObjectUtil.isNotEmpty(existingDetailEo)) {
                logger.info("退货减少退货额度，该订单已处理过：{}", JSONObject.toJSONString(reduceReturnsQuotaDto));
                return;
            }
            //查询当前比例
            BigDecimal originScale = getCustomerScale(reduceReturnsQuotaDto.getCustomerId());

            //先把百分数变为倍率
            reduceReturnsQuotaDto.setScale(originScale.divide(new BigDecimal(100)));
            // returnsAmount is reduced step by step below, so the total is taken first from the
            // original values.
            BigDecimal returnsAmount = reduceReturnsQuotaDto.getReturnsAmount();
            //先计算总共需要的退货额度是否充足
            BigDecimal totalAmount = returnsAmount.add(reduceReturnsQuotaDto.getDeductionAmount());

            // Throws if the customer has no account.
            ReturnsQuotaAccountEo accountEo = getReturnsQuotaAccount(reduceReturnsQuotaDto.getCustomerId());
            //退货额度
            BigDecimal usableQuota = accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota());

            // The sum of both amounts must not exceed advance plus general, e.g. 50 + 40 = 90
            // against 30 + 100 = 130 passes.
            if (totalAmount.compareTo(usableQuota) > 0) {
                throw new BizException("没有足够的额度进行退货");
            }

            //退货额度
            ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
            returnsQuotaEo.setCustomerId(reduceReturnsQuotaDto.getCustomerId());
            //1 为当前年度记录
            returnsQuotaEo.setStatus(1);
            //年度额度 也要改
            ReturnsQuotaEo returnsQuota = returnsQuotaDas.selectOne(returnsQuotaEo);
            // Unlike shipping, the year record here is the customer's status 1 record, whatever
            // the order date.
            if(ObjectUtil.isEmpty(returnsQuota)){
                throw new BizException("当前没有对应的年度记录");
            }
            //需要插入的明细表数据集合
            List<ReturnsQuotaDetailEo> detailEoList = new ArrayList<>();

            // Example: advance 30, general 100, return 50: advance drops to 0, the remaining 20
            // comes from general (100 to 80), and the row logs before 130 and after 80.
            if (returnsAmount.compareTo(BigDecimal.ZERO) == 1) {
                ReturnsQuotaDetailEo returnsDetailEo = new ReturnsQuotaDetailEo();
                returnsDetailEo.setQuotaAdjustBefore(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()));
                returnsDetailEo.setQuotaAdjust(returnsAmount);

                //先扣预支额度
                if (accountEo.getAdvanceQuota().compareTo(BigDecimal.ZERO) == 1) {
                    if (accountEo.getAdvanceQuota().compareTo(returnsAmount) > -1) {
                        accountEo.setAdvanceQuota(accountEo.getAdvanceQuota().subtract(returnsAmount));
                        //已全部扣完
                        returnsAmount = BigDecimal.ZERO;
                    } else {
                        returnsAmount = returnsAmount.subtract(accountEo.getAdvanceQuota());
                        accountEo.setAdvanceQuota(BigDecimal.ZERO);
                    }
                }
                //通用额度
                if (accountEo.getGeneralReturnsQuota().compareTo(returnsAmount) > -1) {
                    accountEo.setGeneralReturnsQuota(accountEo.getGeneralReturnsQuota().subtract(returnsAmount));
                    returnsAmount = BigDecimal.ZERO;
                } else {
                    // General quota must cover what advance did not; otherwise the BizException
                    // rolls back the transaction.
                    throw new BizException("当前额度不足以进行扣回");
                }
                returnsDetailEo.setQuotaAdjustAfter(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()));

                returnsDetailEo.setReturnsQuotaId(returnsQuota.getId());
                returnsDetailEo.setQuotaType(ReturnsQuotaTypeEnum.RETURN_QUOTA.getValue());
                returnsDetailEo.setChangeType(ReturnsQuotaChangeTypeEnum.REDUCE.getValue());
                returnsDetailEo.setChangeTime(new Date());
                returnsDetailEo.setBusinessType(ReturnsQuotaBusinessTypeEnum.RETURNS_TO_DEDUCT.getValue());
                returnsDetailEo.setRelationOrder(reduceReturnsQuotaDto.getOrderNo());
                detailEoList.add(returnsDetailEo);
            }

            // Continuing the example with deduction 40: advance is already 0 so that step is
            // skipped, general falls from 80 to 40, and the row logs 80 to 40.
            if (reduceReturnsQuotaDto.getDeductionAmount().compareTo(BigDecimal.ZERO) == 1) {
                ReturnsQuotaDetailEo deductDetailEo = new ReturnsQuotaDetailEo();
                deductDetailEo.setQuotaAdjustBefore(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()));
                deductDetailEo.setQuotaAdjust(reduceReturnsQuotaDto.getDeductionAmount());
                //预支额度
                if (accountEo.getAdvanceQuota().compareTo(BigDecimal.ZERO) == 1) {
                    if (accountEo.getAdvanceQuota().compareTo(reduceReturnsQuotaDto.getDeductionAmount()) > -1) {
                        accountEo.setAdvanceQuota(accountEo.getAdvanceQuota().subtract(reduceReturnsQuotaDto.getDeductionAmount()));
                        //已全部扣完
                        reduceReturnsQuotaDto.setDeductionAmount(BigDecimal.ZERO);
                    } else {
                        // The deduction amount in the request is used as the running remainder and
                        // ends at zero; totalAmount keeps the original sum.
                        reduceReturnsQuotaDto.setDeductionAmount(reduceReturnsQuotaDto.getDeductionAmount().subtract(accountEo.getAdvanceQuota()));
                        accountEo.setAdvanceQuota(BigDecimal.ZERO);
                    }
                }
                //通用额度
                if (accountEo.getGeneralReturnsQuota().compareTo(reduceReturnsQuotaDto.getDeductionAmount()) > -1) {
                    accountEo.setGeneralReturnsQuota(accountEo.getGeneralReturnsQuota().subtract(reduceReturnsQuotaDto.getDeductionAmount()));
                    reduceReturnsQuotaDto.setDeductionAmount(BigDecimal.ZERO);
                } else {
                    throw new BizException("当前额度不足以进行扣减");
                }

                deductDetailEo.setReturnsQuotaId(returnsQuota.getId());
                deductDetailEo.setQuotaAdjustAfter(accountEo.getGeneralReturnsQuota().add(accountEo.getAdvanceQuota()));
                deductDetailEo.setQuotaType(ReturnsQuotaTypeEnum.RETURN_QUOTA.getValue());
                deductDetailEo.setChangeType(ReturnsQuotaChangeTypeEnum.REDUCE.getValue());
                deductDetailEo.setChangeTime(new Date());
                deductDetailEo.setBusinessType(ReturnsQuotaBusinessTypeEnum.RETURNS_TO_USE.getValue());
                deductDetailEo.setRelationOrder(reduceReturnsQuotaDto.getOrderNo());

                detailEoList.add(deductDetailEo);
            }

            //年度记录的已用退货额度增加
            returnsQuota.setCumsumUsedQuota(returnsQuota.getCumsumUsedQuota().add(totalAmount));

            // The used total grows by the original sum of both amounts, e.g. 90, while the account
            // holds the reduced balances.
            returnsQuotaAccountDas.update(accountEo);
            returnsQuotaDas.update(returnsQuota);
            returnsQuotaDetailDas.insertBatch(detailEoList);
        } finally {
            unlockAfterCompletion(mutex);
        }

    }

    /**
     * Copies a customer's new name and code onto its year records; a request without id changes
     * nothing.
     */
    @Override
    public void syncCustomerChange(CustomerReqDto reqDto) {
        if (ObjectUtil.isEmpty(reqDto.getId())) {
            return;
        }
        returnsQuotaDas.syncCustomerChange(reqDto.getId(), reqDto.getName(), reqDto.getCode());
    }

    /**
     * 获取额度账户信息
     */
    private ReturnsQuotaAccountEo getReturnsQuotaAccount(Long customerId) {
        ReturnsQuotaAccountEo accountEo = new ReturnsQuotaAccountEo();
        accountEo.setCustomerId(customerId);
        ReturnsQuotaAccountEo returnsQuotaAccount = returnsQuotaAccountDas.selectOne(accountEo);
        // Both order flows need the account; a missing one ends the call with a BizException.
        if (ObjectUtil.isEmpty(returnsQuotaAccount)) {
            throw new BizException("发货增加退货额度异常，没有找到对应的客户账号");
        }
        return returnsQuotaAccount;
    }

    /**
     * 事务结束（提交或回滚）后再释放锁，无事务时立即释放
     */
    private void unlockAfterCompletion(Mutex mutex) {
        // With no transaction synchronization, for example when called outside a transaction, the
        // lock is freed at once.
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            lockService.unlock(mutex);
            return;
        }
        // Unlocking in afterCompletion runs on both commit and rollback, so a waiting call for the
        // same order only starts once the rows are visible or discarded.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            @Override
            public void afterCompletion(int status) {
                lockService.unlock(mutex);
            }
        });
    }

    /**
     * 获取比例
     */
    private BigDecimal getCustomerScale(Long customerId) {
        // Callers treat the result as a percentage and divide it by 100.
        return returnsQuotaAccountService.queryCustomerScale(customerId);
    }
}
