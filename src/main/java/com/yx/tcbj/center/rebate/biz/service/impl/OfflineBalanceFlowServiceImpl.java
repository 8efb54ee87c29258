/*
 * Stores and reads offline balance flow records: single rows are created, updated, logically
 * deleted and fetched through the flow DAS, and paged listings are enriched with account and
 * organization data. queryByFlowPage first narrows the request to the matching accounts of one
 * merchant, then hands it to queryByPage as JSON. queryByPage does the paging and enrichment for
 * both listings, and export reuses it too. Statistics sum change amounts per budget type by
 * setting that type on the parsed filter before each DAS call, and the injected request supplies
 * the current organization when no merchant is given.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.BaseEo;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.exceptions.BizException;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.tcbj.api.query.IOrganizationExpandQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.dto.OrganizationDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryExtApi;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceFlowReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowStatisticsRespDto;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceFlowService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceAccountDas;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceFlowDas;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceFlowEo;
import com.yx.tcbj.center.rebate.dao.mapper.OfflineBalanceFlowMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OfflineBalanceFlowServiceImpl implements IOfflineBalanceFlowService {

    @Resource
    private OfflineBalanceFlowDas offlineBalanceFlowDas;

    @Resource
    private OfflineBalanceFlowMapper offlineBalanceFlowMapper;

    @Resource
    private OfflineBalanceAccountDas offlineBalanceAccountDas;

    @Resource
    private IOrganizationQueryExtApi organizationQueryExtApi;

    @Resource
    private IReturnsQuotaConfigGeneralService returnsQuotaConfigGeneralService;

    /**
     * Read only by getCurrentOrg, which uses it to find the caller's organization id in the
     * request headers.
     */
    @Resource
    private HttpServletRequest request;

    /**
     * Turns account merchant ids into organization names for the paged listing.
     */
    @Resource
    private IOrganizationExpandQueryApi organizationExpandQueryApi;

    @Override
    public Long addOfflineBalanceFlow(OfflineBalanceFlowReqDto addReqDto) {
        OfflineBalanceFlowEo offlineBalanceFlowEo = new OfflineBalanceFlowEo();
        DtoHelper.dto2Eo(addReqDto, offlineBalanceFlowEo);
        offlineBalanceFlowDas.insert(offlineBalanceFlowEo);
        return offlineBalanceFlowEo.getId();
    }

    @Override
    public void modifyOfflineBalanceFlow(OfflineBalanceFlowReqDto modifyReqDto) {
        OfflineBalanceFlowEo offlineBalanceFlowEo = new OfflineBalanceFlowEo();
        // Only a copy of the DTO's fields reaches the DAS; the selective update works on that
        // entity, not on the DTO passed in.
        DtoHelper.dto2Eo(modifyReqDto, offlineBalanceFlowEo);
        offlineBalanceFlowDas.updateSelective(offlineBalanceFlowEo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeOfflineBalanceFlow(String ids, Long instanceId) {
        // Ids come as one comma-separated string, e.g. "3,7" deletes 3 and then 7; a non-numeric
        // part makes Long.valueOf throw, and the transaction then rolls back the deletions already
        // made.
        String[] removeIds = ids.split(",");
		for (String id : removeIds) {
			offlineBalanceFlowDas.logicDeleteById(Long.valueOf(id));
		}
    }

    @Override
    public OfflineBalanceFlowRespDto queryById(Long id) {
        OfflineBalanceFlowEo offlineBalanceFlowEo = offlineBalanceFlowDas.selectByPrimaryKey(id);
        OfflineBalanceFlowRespDto offlineBalanceFlowRespDto = new OfflineBalanceFlowRespDto();
        DtoHelper.eo2Dto(offlineBalanceFlowEo, offlineBalanceFlowRespDto);
        return offlineBalanceFlowRespDto;
    }

    @Override
    public PageInfo<OfflineBalanceFlowRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        // The filter is JSON for the request DTO; export passes null page number and size here.
        OfflineBalanceFlowReqDto offlineBalanceFlowReqDto = JSON.parseObject(filter, OfflineBalanceFlowReqDto.class);
        PageInfo<OfflineBalanceFlowEo> eoPageInfo = offlineBalanceFlowDas.page(offlineBalanceFlowReqDto, pageNum, pageSize);
        PageInfo<OfflineBalanceFlowRespDto> dtoPageInfo = new PageInfo<>();
        // Paging metadata is copied across, but the list and navigation numbers are left out
        // because the list is rebuilt as response DTOs below.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list","navigatepageNums");
        List<OfflineBalanceFlowRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, OfflineBalanceFlowRespDto.class);
        dtoPageInfo.setList(dtoList);

        if(CollectionUtils.isNotEmpty(dtoList)){
            // Distinct account ids allow one batch select for the whole page instead of one query
            // per flow.
            List<Long> accountIds = dtoList.stream().map(e -> e.getOfflineBalanceAccountId()).distinct().collect(Collectors.toList());
            List<OfflineBalanceAccountEo> accountEos = offlineBalanceAccountDas.selectByIds(accountIds);
            Map<Long, OfflineBalanceAccountEo> accountEoMap = accountEos.stream().collect(Collectors.toMap(e -> e.getId(), e -> e));

            // Merchant ids of the loaded accounts are resolved to organization names in one remote
            // call, with the data unwrapped from the REST response.
            List<Long> merchantIds = accountEos.stream().map(e -> e.getMerchantId()).distinct().collect(Collectors.toList());
            List<OrganizationDto> orgDtoList = RestResponseHelper.extractData(organizationExpandQueryApi.queryOrgDtoByIds(merchantIds));
            Map<Long, String> orgMap = orgDtoList.stream().collect(Collectors.toMap(e -> e.getId(), e -> e.getName()));

            // Each flow takes its account code and customer fields from its account; the customer
            // company set last comes from the organization name, so it is null when the merchant
            // has no name entry.
            for (OfflineBalanceFlowRespDto dto : dtoList) {
                OfflineBalanceAccountEo accountEo = accountEoMap.get(dto.getOfflineBalanceAccountId());
                dto.setAccountCode(accountEo.getAccountCode());
                dto.setCustomerCode(accountEo.getCustomerCode());
                dto.setCustomerName(accountEo.getCustomerName());
                dto.setCustomerCompany(accountEo.getCustomerCompany());
                dto.setCustomerCompany(orgMap.get(accountEo.getMerchantId()));
            }
        }
        return dtoPageInfo;
    }

    @Override
    public PageInfo<OfflineBalanceFlowRespDto> queryByFlowPage(OfflineBalanceFlowReqDto offlineBalanceFlowReqDto) {
        OfflineBalanceAccountEo offlineBalanceAccountEo = new OfflineBalanceAccountEo();
        // An explicit merchant id wins; otherwise the organization id from the request headers is
        // parsed, and a non-numeric header makes Long.valueOf throw.
        if(offlineBalanceFlowReqDto.getMerchantId() != null) {
            offlineBalanceAccountEo.setMerchantId(offlineBalanceFlowReqDto.getMerchantId());
        } else {
        	offlineBalanceAccountEo.setMerchantId(Long.valueOf(getCurrentOrg()));
        }

        List<SqlFilter> sqlFilters = new ArrayList<>();
		// Each non-empty text field becomes a contains match, e.g. customer code "A1" gives the
		// pattern "%A1%".
		if (StringUtils.isNotEmpty(offlineBalanceFlowReqDto.getCustomerCode())) {
			sqlFilters.add(SqlFilter.like("customer_code", "%" + offlineBalanceFlowReqDto.getCustomerCode() + "%"));
        }
		if (StringUtils.isNotEmpty(offlineBalanceFlowReqDto.getCustomerName())) {
			sqlFilters.add(SqlFilter.like("customer_name", "%" + offlineBalanceFlowReqDto.getCustomerName() + "%"));
        }
		if (StringUtils.isNotEmpty(offlineBalanceFlowReqDto.getAccountCode())) {
			sqlFilters.add(SqlFilter.like("account_code", "%" + offlineBalanceFlowReqDto.getAccountCode() + "%"));
        }
		offlineBalanceAccountEo.setSqlFilters(sqlFilters);

        // Only the id column is loaded, since the accounts serve just to restrict the flow query.
        List<OfflineBalanceAccountEo> accountList = offlineBalanceAccountDas.selectWithColumn(offlineBalanceAccountEo,new String[]{"id"});

        if(CollectionUtils.isNotEmpty(accountList)){
            // With no account ids requested, all matching accounts are used; otherwise the request
            // list is cut down in place to those that also match, e.g. requested [1,2,5] and
            // matching [2,5,9] leave [2,5].
            if(CollectionUtils.isEmpty(offlineBalanceFlowReqDto.getAccountIdList())){
                offlineBalanceFlowReqDto.setAccountIdList(accountList.stream().map(BaseEo::getId).collect(Collectors.toList()));
            } else{
                offlineBalanceFlowReqDto.getAccountIdList().retainAll(accountList.stream().map(BaseEo::getId).collect(Collectors.toList()));
                // An empty intersection means none of the requested accounts belong to this
                // merchant, so an empty page is returned without querying flows.
                if (offlineBalanceFlowReqDto.getAccountIdList().isEmpty()) {
                    return new PageInfo<>();
                }
            }
            // The narrowed DTO goes back through JSON so the same paging and enrichment path as
            // queryByPage is used.
            return queryByPage(JSON.toJSONString(offlineBalanceFlowReqDto), offlineBalanceFlowReqDto.getPageNum(),offlineBalanceFlowReqDto.getPageSize());
        }

        // No matching accounts yields an empty page, again without a flow query.
        return new PageInfo<>();
    }

    @Override
    public OfflineBalanceFlowStatisticsRespDto statisticsChangeAmountByDto(String filter) {
        OfflineBalanceFlowReqDto offlineBalanceFlowReqDto = JSON.parseObject(filter, OfflineBalanceFlowReqDto.class);
        String flowBudgetType = offlineBalanceFlowReqDto.getFlowBudgetType();
        OfflineBalanceFlowStatisticsRespDto offlineBalanceFlowStatisticsRespDto = new OfflineBalanceFlowStatisticsRespDto();
        // EXPEND or INCOME sums only that type and reports zero for the other; any other value,
        // null included, runs two sums on the same DTO, INCOME first and then EXPEND, with the
        // type reset before each call.
        if("EXPEND".equals(flowBudgetType)){
            offlineBalanceFlowStatisticsRespDto.setIncomeAmount(BigDecimal.ZERO);
            offlineBalanceFlowReqDto.setFlowBudgetType("EXPEND");
            offlineBalanceFlowStatisticsRespDto.setExpendAmount(offlineBalanceFlowDas.statisticsChangeAmountByDto(offlineBalanceFlowReqDto));
        }else if ("INCOME".equals(flowBudgetType)){
            offlineBalanceFlowStatisticsRespDto.setExpendAmount(BigDecimal.ZERO);
            offlineBalanceFlowReqDto.setFlowBudgetType("INCOME");
            offlineBalanceFlowStatisticsRespDto.setIncomeAmount(offlineBalanceFlowDas.statisticsChangeAmountByDto(offlineBalanceFlowReqDto));
        }else {
            offlineBalanceFlowReqDto.setFlowBudgetType("INCOME");
            offlineBalanceFlowStatisticsRespDto.setIncomeAmount(offlineBalanceFlowDas.statisticsChangeAmountByDto(offlineBalanceFlowReqDto));
            offlineBalanceFlowReqDto.setFlowBudgetType("EXPEND");
            offlineBalanceFlowStatisticsRespDto.setExpendAmount(offlineBalanceFlowDas.statisticsChangeAmountByDto(offlineBalanceFlowReqDto));
        }
        return offlineBalanceFlowStatisticsRespDto;
    }

    @Override
    public String exportOfflineBalanceFlow(String filter) {
        try {
            // The whole filtered listing is built through queryByPage, with the same account and
            // organization enrichment.
            PageInfo<OfflineBalanceFlowRespDto> offlineBalanceFlowRespDtoPageInfo =  queryByPage(filter,null,null);
            List<OfflineBalanceFlowRespDto> list = offlineBalanceFlowRespDtoPageInfo.getList();
            String title = "线下账户余额流水";
            // A millisecond timestamp is appended to the title to build the file name.
            String fileName = title + System.currentTimeMillis();
            return EasyPoiExportUtil.getExportUrl(list, OfflineBalanceFlowRespDto.class, null, fileName, "xls");
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException("导出异常：" + e.getMessage());
        }
    }

    /**
     * Tries the dash-separated header first and falls back to the dot-separated one; if both are
     * blank it throws a BizException with code "-1".
     */
    private String getCurrentOrg() {
        String orgId = request.getHeader("yes-req-cus-b2b-organizationId");
        if (org.apache.commons.lang3.StringUtils.isBlank(orgId)) {
            orgId = request.getHeader("yes.req.cus.b2b.organizationId");
        }

        if (org.apache.commons.lang3.StringUtils.isBlank(orgId)) {
            throw new com.dtyunxi.cube.commons.exceptions.BizException("-1","无法获取当前组织信息");
        }
        return orgId;
    }

}
