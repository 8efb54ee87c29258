/*
 * Manages offline balance receipt and refund bills: creating them one at a time or from an
 * uploaded spreadsheet, auditing them singly or in bulk, closing them by payment record number,
 * and paging, fetching or exporting them. Creation resolves the customer, makes sure the
 * customer's offline balance account exists and is enabled, stamps a generated bill code and a
 * wait-audit status, and inserts the row; online-payment bills start as passed, and
 * next-day-refund bills are audited at once. Approving a manual or next-day-refund bill moves the
 * account balance through the account service, and manual receipts linked to an order also get an
 * order payment record from the trade service. checkRelationOrder is the shared guard: the linked
 * order must be awaiting payment, belong to the customer and still owe at least the bill amount.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;

import com.alibaba.csp.sentinel.util.AssertUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.cube.commons.UserInfoUtil;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.commons.exceptions.BizException;
import com.dtyunxi.cube.utils.DateUtil;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.BaseEo;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.huieryun.cache.api.ICacheService;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.tcbj.api.dto.constant.enums.YesOrNoEnum;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.trade.api.IPayApi;
import com.dtyunxi.yundt.cube.center.trade.api.dto.request.PayMethodReqDto;
import com.dtyunxi.yundt.cube.center.trade.api.dto.response.OrderDetailRespDto;
import com.dtyunxi.yundt.cube.center.trade.api.dto.response.PayRecordRespDto;
import com.dtyunxi.yundt.cube.center.trade.api.utils.SqlFilterBuilder;
import com.dtyunxi.yundt.cube.center.trade.ext.api.constants.OrderBizStatusTobEnum;
import com.dtyunxi.yundt.cube.center.trade.ext.api.enums.OrderQueryEnum;
import com.dtyunxi.yundt.cube.center.trade.ext.api.query.IOrderBizQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.dto.UserDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IUserQueryApi;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.yx.tcbj.center.customer.api.query.ICustomerQueryApi;
import com.yx.tcbj.center.rebate.api.dto.request.BatchAuditBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.AuditBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillExportDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillImportDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillImportResultDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceAccountEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceBillAuditStatusEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceBillSourceEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceBillTypeEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceBusinessEnum;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceFlowEnum;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceBillService;
import com.yx.tcbj.center.rebate.biz.utils.BeanPropertyNullUtil;
import com.yx.tcbj.center.rebate.biz.utils.EasyPoiExportUtil;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceAccountDas;
import com.yx.tcbj.center.rebate.dao.das.OfflineBalanceBillDas;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.OfflineBalanceBillEo;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 线下余额收退款单 服务实现类
 * </p>
 *
 */
@Service
public class OfflineBalanceBillServiceImpl implements IOfflineBalanceBillService {

	public final Logger logger = LoggerFactory.getLogger(OfflineBalanceBillServiceImpl.class);

	@Resource
	private OfflineBalanceBillDas offlineBalanceBillDas;
	/**
	 * Used to find a customer's balance account, to create one on first use in
	 * addOfflineBalanceBill, and to load accounts in bulk during import.
	 */
	@Resource
	private OfflineBalanceAccountDas offlineBalanceAccountDas;
	/**
	 * Supplies the counter behind generated bill codes through incr on the BILL_CODE key, which
	 * every bill type shares.
	 */
	@Resource
	private ICacheService cacheService;
	/**
	 * Applies balance changes and returns the resulting flow record; approval stores that record's
	 * id on the bill as offlineBalanceFlowId.
	 */
	@Resource
	private IOfflineBalanceAccountService offlineBalanceAccountService;
	@Resource
	private ICustomerQueryApi customerQueryApi;

	@Resource
	private IOrderBizQueryApi orderBizQueryApi;

	@Resource
	private IPayApi payApi;

	@Resource
	private IUserQueryApi userQueryApi;

	/**
	 * Read only by headerOrgId, to get the organization id sent with the current call.
	 */
	@Resource
	private HttpServletRequest request;

	/** 导入文件可取自的主机（文件服务器） */
	@Value("${import.allowed-hosts}")
	private List<String> importAllowedHosts;

	/**
	 * Order trade statuses that checkRelationOrder accepts; only the wait-pay code is listed, so a
	 * linked order must still be awaiting payment.
	 */
	public static List<String> orderTradeWaitStatus = Lists.newArrayList(OrderBizStatusTobEnum.WAIT_PAY.getCode());

	/**
	 * Returns the organization id header of the current request, or null when it is absent;
	 * queryByPage uses it as a merchant filter only when the query names no merchant, while
	 * billImport requires it.
	 */
	public String headerOrgId() {
		String organizationId = request.getHeader("yes-req-cus-b2b-organizationId");
		logger.info("获取请求头组织ID：{}", organizationId);
		return organizationId;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Long addOfflineBalanceBill(OfflineBalanceBillReqDto addReqDto) {
		logger.info("新增收退款单入参：{}", JSON.toJSONString(addReqDto));
		AssertUtil.notNull(addReqDto, "新增收退款单参数为空");
		AssertUtil.assertNotBlank(addReqDto.getBillType(), "必传参数[billType]为空");
		AssertUtil.notNull(addReqDto.getBillDate(), "必传参数[billDate]为空");
		AssertUtil.assertNotBlank(addReqDto.getBusinessContent(), "必传参数[businessContent]为空");
		AssertUtil.notNull(addReqDto.getCustomerId(), "必传参数[customerId]为空");
		AssertUtil.notNull(addReqDto.getAmount(), "必传参数[amount]为空");
		AssertUtil.assertNotBlank(addReqDto.getBillSource(), "必传参数[billSource]为空");

		// The amount must be strictly positive, so zero and negative amounts are rejected before
		// any lookup or insert happens.
		AssertUtil.isTrue(addReqDto.getAmount().compareTo(BigDecimal.ZERO) > 0, "金额必须大于0");
		// The customer service is called only when the code or the name is missing; the first
		// returned customer then supplies code, name and merchant id, and an empty result aborts.
		// When both are given, the merchant id is whatever the caller sent.
		if (StringUtils.isEmpty(addReqDto.getCustomerCode())
				|| StringUtils.isEmpty(addReqDto.getCustomerName())) {
			List<Long> customerIds = Lists.newArrayList(addReqDto.getCustomerId());
			logger.info("根据客户id查询客户信息customerIds=={}", JSON.toJSONString(customerIds));
			// ============================调用外部客户中心============================
			List<CustomerRespDto> customerRespDtoList = RestResponseHelper
					.extractData(customerQueryApi.queryCustomerListByIds(customerIds));
			// ============================调用外部客户中心============================
			logger.info("根据客户id查询客户信息:{}", JSON.toJSONString(customerRespDtoList));
			if (CollectionUtils.isEmpty(customerRespDtoList)) {
				throw new BizException("客户信息不存在");
			}
			addReqDto.setCustomerCode(customerRespDtoList.get(0).getCode());
			addReqDto.setCustomerName(customerRespDtoList.get(0).getName());
			addReqDto.setMerchantId(customerRespDtoList.get(0).getMerchantId());
		}
		//校验关联单号（后台手动填写的收款单）
		if (Objects.equals(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode(), addReqDto.getBillSource())
				&& OfflineBalanceBillTypeEnum.RECEIPT.getCode().equals(addReqDto.getBillType())) {
			// Only manual receipts are checked against their linked order here; refunds and other
			// sources skip the check, and checkRelationOrder itself does nothing when the relation
			// number is empty.
			checkRelationOrder(addReqDto.getRelationNo(), addReqDto.getAmount(), addReqDto.getCustomerId());
		}
		// 查询客户线下余额账户信息
		OfflineBalanceAccountEo accountQueryEo = new OfflineBalanceAccountEo();
		accountQueryEo.setCustomerId(addReqDto.getCustomerId());
		// Accounts are looked up by customer id. A missing account is created enabled with a zero
		// balance and an account code of YEZH plus the customer code, so the first bill for a
		// customer also opens its account.
		OfflineBalanceAccountEo accountEo = offlineBalanceAccountDas.selectOne(accountQueryEo);
		if (Objects.isNull(accountEo)) {
			logger.info("客户余额账户不存在创建账户");
			accountEo = new OfflineBalanceAccountEo();
			accountEo.setCustomerCode(addReqDto.getCustomerCode());
			accountEo.setCustomerName(addReqDto.getCustomerName());
			accountEo.setCreateTime(new Date());
			accountEo.setAccountStatus(OfflineBalanceAccountEnum.ENABLED.getValue());
			accountEo.setCustomerId(addReqDto.getCustomerId());
			accountEo.setMerchantId(addReqDto.getMerchantId());
			accountEo.setAccountCode("YEZH" + addReqDto.getCustomerCode());
			accountEo.setAgentUse(OfflineBalanceAccountEnum.ENABLED.getValue());
			accountEo.setAgentView(OfflineBalanceAccountEnum.ENABLED.getValue());
			accountEo.setAccountBalance(BigDecimal.ZERO);
			offlineBalanceAccountDas.insert(accountEo);
		}
		// Only an existing account can fail this check, because a freshly created one was just set
		// to enabled.
		AssertUtil.isTrue(Objects.equals(accountEo.getAccountStatus(), OfflineBalanceAccountEnum.ENABLED.getValue())
				, "客户余额账户未启用");
		// 设置线下余额账户id
		addReqDto.setOfflineBalanceAccountId(accountEo.getId());
		// 设置审核状态为待审核
		addReqDto.setAuditStatus(OfflineBalanceBillAuditStatusEnum.WAIT_AUDIT.getCode());
		// Online payment bills are stored already passed with an audit time, so auditBill later
		// refuses them as not waiting for audit, and no balance change is made for them in this
		// class.
		if (Objects.equals(OfflineBalanceBillSourceEnum.ONLINE_PAYMENT.getCode(), addReqDto.getBillSource())) {
			// 线上支付来源的单据直接审核通过
			addReqDto.setAuditStatus(OfflineBalanceBillAuditStatusEnum.AUDIT_PASS.getCode());
			addReqDto.setAuditTime(new Date());
		}

		// 根据单据类型生成单号并放入dto
		String billCode = this.generateBillCode(cacheService, addReqDto.getBillType(), "BILL_CODE");
		addReqDto.setBillCode(billCode);
		OfflineBalanceBillEo offlineBalanceBillEo = new OfflineBalanceBillEo();
		// The dto now carries the account id, status, code and any filled customer fields, and all
		// of them reach the stored entity through this copy.
		DtoHelper.dto2Eo(addReqDto, offlineBalanceBillEo);
		logger.info("新增收退款单Eo={}", JSON.toJSONString(offlineBalanceBillEo));
		offlineBalanceBillDas.insert(offlineBalanceBillEo);
		// The next-day-refund auto-audit runs after the insert so that the bill already has an id
		// and the wait-audit status that auditBill requires. Any exception from it is logged and
		// swallowed, so creation still returns the new id.
		try {
			if (Objects.equals(OfflineBalanceBillSourceEnum.ALTERNATE_REFUND.getCode(), addReqDto.getBillSource())) {
				logger.info("来源为隔天退款，默认自动审核通过：{}", JSON.toJSONString(offlineBalanceBillEo));
				// auditBill reads amount, customer and bill type from its dto rather than from the
				// stored bill, so they are copied over from the inserted entity.
				OfflineBalanceBillReqDto reqDto = new OfflineBalanceBillReqDto();
				reqDto.setId(offlineBalanceBillEo.getId());
				reqDto.setAuditStatus(OfflineBalanceBillAuditStatusEnum.AUDIT_PASS.getCode());
				reqDto.setAuditTime(new Date());
				reqDto.setCustomerId(offlineBalanceBillEo.getCustomerId());
				reqDto.setAmount(offlineBalanceBillEo.getAmount());
				reqDto.setBillType(offlineBalanceBillEo.getBillType());
				this.auditBill(reqDto);
			}
		} catch (Exception e) {
			logger.error("来源为隔天退款，默认自动审核通过异常：{}", e.getMessage());
			logger.error(e.getMessage(), e);
		}
		return offlineBalanceBillEo.getId();
	}

	/**
	 * 生成收退款单号：前缀 + 时间戳 + 4位自增序号
	 */
	private String generateBillCode(ICacheService cacheService, String billType, String key) {
		// 根据单据类型生成单号
		String prefix = "";
		// Receipts get SK and refunds get TK; any other type gets an empty prefix.
		if (OfflineBalanceBillTypeEnum.RECEIPT.getCode().equals(billType)) {
			prefix = "SK";
		} else if (OfflineBalanceBillTypeEnum.REFUND.getCode().equals(billType)) {
			prefix = "TK";
		}
		// The bill code is the prefix, the 14-digit yyyyMMddHHmmss stamp and the counter modulo
		// 9999 padded to four digits. For example, a receipt whose counter returns 10005 ends in
		// 0006, because 10005 % 9999 = 6.
		return prefix + Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				+ String.format("%04d", cacheService.incr(key) % 9999);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void modifyOfflineBalanceBill(OfflineBalanceBillReqDto modifyReqDto) {
		OfflineBalanceBillEo offlineBalanceBillEo = new OfflineBalanceBillEo();
		// The dto is copied onto a fresh entity and updateSelective writes it by id; no
		// audit-status, balance or order logic runs on this path.
		DtoHelper.dto2Eo(modifyReqDto, offlineBalanceBillEo);

		offlineBalanceBillDas.updateSelective(offlineBalanceBillEo);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void removeOfflineBalanceBill(String ids, Long instanceId) {
		// ids is a comma-separated list and each piece goes through Long.valueOf, so a blank or
		// non-numeric piece throws, and the transaction rolls back the deletions already made.
		for (String id : ids.split(",")) {
			offlineBalanceBillDas.logicDeleteById(Long.valueOf(id));
		}
	}

	@Override
	public OfflineBalanceBillRespDto queryById(Long id) {
		OfflineBalanceBillEo offlineBalanceBillEo = offlineBalanceBillDas.selectByPrimaryKey(id);
		OfflineBalanceBillRespDto offlineBalanceBillRespDto = new OfflineBalanceBillRespDto();
		DtoHelper.eo2Dto(offlineBalanceBillEo, offlineBalanceBillRespDto);

		// The displayed name comes from the customer service's customerName field and replaces the
		// stored name only when the service returns this customer.
		Map<Long, CustomerRespDto> customerInfoMap = getCustomerInfoMap(Lists.newArrayList(offlineBalanceBillRespDto.getCustomerId()));
		if (!customerInfoMap.isEmpty() && customerInfoMap.containsKey(offlineBalanceBillRespDto.getCustomerId())) {
			CustomerRespDto customerRespDto = customerInfoMap.get(offlineBalanceBillRespDto.getCustomerId());
			offlineBalanceBillRespDto.setCustomerName(customerRespDto.getCustomerName());
		}

		return offlineBalanceBillRespDto;
	}

	@Override
	public PageInfo<OfflineBalanceBillRespDto> queryByPage(OfflineBalanceBillQueryReqDto queryReqDto) {
		OfflineBalanceBillEo offlineBalanceBillEo = new OfflineBalanceBillEo();
		List<SqlFilter> sqlFilters = new ArrayList<>();
		// The four text fields are left out of the entity copy so they are not matched exactly;
		// they are added below as LIKE filters with % on both sides, so a billCode of SK2 matches
		// any code that contains SK2.
		DtoHelper.dto2Eo(queryReqDto, offlineBalanceBillEo, "customerCode", "customerName", "billCode","relationNo");
		// The org header is used only when the query carries no merchant id, and an absent header
		// leaves the query unfiltered by merchant.
		if (Objects.isNull(offlineBalanceBillEo.getMerchantId())) {
			String orgIdStr = headerOrgId();
			logger.info("请求头组织ID：{}", orgIdStr);
			if (StringUtils.isNotEmpty(orgIdStr)) {
				offlineBalanceBillEo.setMerchantId(Long.valueOf(orgIdStr));
			}
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(queryReqDto.getCustomerCode())) {
			sqlFilters.add(SqlFilter.like("customer_code", "%" + queryReqDto.getCustomerCode() + "%"));
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(queryReqDto.getCustomerName())) {
			sqlFilters.add(SqlFilter.like("customer_name", "%" + queryReqDto.getCustomerName() + "%"));
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(queryReqDto.getBillCode())) {
			sqlFilters.add(SqlFilter.like("bill_code", "%" + queryReqDto.getBillCode() + "%"));
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(queryReqDto.getRelationNo())) {
			sqlFilters.add(SqlFilter.like("relation_no", "%" + queryReqDto.getRelationNo() + "%"));
		}
		offlineBalanceBillEo.setSqlFilters(sqlFilters);
		offlineBalanceBillEo.setOrderByDesc("update_time");
		// Rows are ordered by update_time, newest first.
		PageInfo<OfflineBalanceBillEo> eoPageInfo = offlineBalanceBillDas.selectPage(offlineBalanceBillEo,queryReqDto.getPageNum(),queryReqDto.getPageSize());
		PageInfo<OfflineBalanceBillRespDto> dtoPageInfo = new PageInfo();
		// Only page metadata is copied; list and navigatepageNums are skipped because the entity
		// list is converted to dtos separately below.
		CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list", "navigatepageNums");
		if (CollectionUtils.isEmpty(eoPageInfo.getList())) {
			return dtoPageInfo;
		}
		List<OfflineBalanceBillRespDto> dtoList = new ArrayList<>();
		DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, OfflineBalanceBillRespDto.class);

		// Customers for the distinct ids on this page are fetched in one call, and each row's name
		// is replaced by the service's name field.
		List<Long> customerIdList = dtoList.stream().map(OfflineBalanceBillRespDto::getCustomerId).distinct().collect(Collectors.toList());
		Map<Long, CustomerRespDto> customerInfoMap = this.getCustomerInfoMap(customerIdList);
		for (OfflineBalanceBillRespDto dto : dtoList) {
			if (!customerInfoMap.isEmpty() && customerInfoMap.containsKey(dto.getCustomerId())) {
				CustomerRespDto customerRespDto = customerInfoMap.get(dto.getCustomerId());
				dto.setCustomerName(customerRespDto.getName());
			}
		}
		dtoPageInfo.setList(dtoList);

		return dtoPageInfo;
	}

	/**
	 * Returns an empty map for an empty id list or for a response without data; when the response
	 * holds duplicate ids, the first entry is kept. The capacity size*4/3+2 avoids rehashing at
	 * the default load factor, so 30 ids give 42.
	 */
	private Map<Long, CustomerRespDto> getCustomerInfoMap(List<Long> customerIdList) {
		if (CollectionUtils.isEmpty(customerIdList)) {
			return new HashMap<>();
		}
		Map<Long, CustomerRespDto> customerInfoMap = new HashMap<>(customerIdList.size() * 4 / 3 + 2);
		logger.info("根据客户id查询客户信息开始时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// 调用外部接口获取客户信息
		RestResponse<List<CustomerRespDto>> customerRest = customerQueryApi.queryCustomerListByIds(customerIdList);
		logger.info("根据客户id查询客户信息结束时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		if (null != customerRest && null != customerRest.getData()) {
			List<CustomerRespDto> customerRespDtoList = customerRest.getData();
			customerInfoMap = customerRespDtoList.stream().collect(Collectors.toMap(BaseRespDto::getId, Function.identity(), (k1, k2) -> k1));
		}
		return customerInfoMap;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void auditBill(OfflineBalanceBillReqDto auditDto) {
		logger.info("审核收退款单入参：{}", JSON.toJSONString(auditDto));
		AssertUtil.notNull(auditDto, "审核收退款单参数为空");
		AssertUtil.notNull(auditDto.getId(), "必传参数[id]为空");
		AssertUtil.notNull(auditDto.getAuditStatus(), "必传参数[auditStatus]为空");

		// Only a bill still waiting for audit can be audited, so each bill is audited at most
		// once; this also rejects bills that were created as online payments.
		OfflineBalanceBillEo offlineBalanceBillEo = offlineBalanceBillDas.selectByPrimaryKey(auditDto.getId());
		AssertUtil.notNull(offlineBalanceBillEo, "收退款单不存在");
		AssertUtil.isTrue(Objects.equals(OfflineBalanceBillAuditStatusEnum.WAIT_AUDIT.getCode()
				, offlineBalanceBillEo.getAuditStatus()), "单据不是待审核状态");
		// The auditor defaults to the current user; the name is filled only when the user service
		// returns data, otherwise the dto keeps whatever name it carried.
		Long auditUserId = auditDto.getAuditUserId();
		if (Objects.isNull(auditUserId)) {
			auditUserId = UserInfoUtil.getUserInfo();
		}
		auditDto.setAuditUserId(auditUserId);
		RestResponse<UserDto> userDtoRestResponse = userQueryApi.queryById(auditUserId, null);
		if (null != userDtoRestResponse && null != userDtoRestResponse.getData()) {
			auditDto.setAuditUserName(userDtoRestResponse.getData().getUserName());
		}

		if (Objects.equals(OfflineBalanceBillAuditStatusEnum.AUDIT_PASS.getCode(), auditDto.getAuditStatus())) { // 审核通过
			// The balance moves only for manual and next-day-refund sources. Amount, customer and
			// bill type come from the request dto, not from the stored bill, so callers must
			// supply them, and a null billType throws.
			if (Objects.equals(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode(), offlineBalanceBillEo.getBillSource())
					|| Objects.equals(OfflineBalanceBillSourceEnum.ALTERNATE_REFUND.getCode(), offlineBalanceBillEo.getBillSource())) { // 收退款单来源为手动录入或隔天退款
				// 调用客户线下余额账户变更接口
				OfflineBalanceAccountReqDto balanceAccountReqDto = new OfflineBalanceAccountReqDto();
				balanceAccountReqDto.setBalanceChange(auditDto.getAmount());
				balanceAccountReqDto.setCustomerId(auditDto.getCustomerId());
				// The flow record's relation number is the bill code, replaced by the linked order
				// number when the bill has one.
				balanceAccountReqDto.setRelationNo(offlineBalanceBillEo.getBillCode());
				if (StringUtils.isNotEmpty(offlineBalanceBillEo.getRelationNo())) {
					balanceAccountReqDto.setRelationNo(offlineBalanceBillEo.getRelationNo());
				}
				// Refunds are recorded as REFUND with EXPEND and everything else as TRANSFER with
				// INCOME, so a receipt of 100 raises the balance and a refund of 100 lowers it.
				if (auditDto.getBillType().equals(OfflineBalanceBillTypeEnum.REFUND.getCode())) {
					balanceAccountReqDto.setFlowTradeType(OfflineBalanceFlowEnum.REFUND.getValue());
					balanceAccountReqDto.setChangeStatus("EXPEND");
				} else {
					balanceAccountReqDto.setFlowTradeType(OfflineBalanceFlowEnum.TRANSFER.getValue());
					balanceAccountReqDto.setChangeStatus("INCOME");
				}
				logger.info("审核收退款单调用更余额账户入参:{}", JSON.toJSONString(balanceAccountReqDto));
				OfflineBalanceFlowRespDto offlineBalanceFlowRespDto = offlineBalanceAccountService
						.offlineBalanceAccountChange(balanceAccountReqDto);
				logger.info("审核收退款单调用更余额账户返回结果:{}", JSON.toJSONString(offlineBalanceFlowRespDto));
				auditDto.setOfflineBalanceFlowId(offlineBalanceFlowRespDto.getId());
			}
			// 收款单来源为手动录入，校验关联单号，生成订单支付记录(只有收款单，无退款单；导入时已生成支付记录的除外)
			if (Objects.equals(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode(), offlineBalanceBillEo.getBillSource())
					&& StringUtils.isNotEmpty(offlineBalanceBillEo.getRelationNo())
					&& auditDto.getBillType().equals(OfflineBalanceBillTypeEnum.RECEIPT.getCode())
					&& StringUtils.isEmpty(offlineBalanceBillEo.getReceiptRecordsNo())) {
				// 校验金额
				this.checkRelationOrder(offlineBalanceBillEo.getRelationNo(), offlineBalanceBillEo.getAmount(),offlineBalanceBillEo.getCustomerId());
				// 订单支付 生成支付记录
				PayMethodReqDto payMethodReqDto = new PayMethodReqDto();
				// Reached only for manual receipts that have a linked order and no payment record
				// yet, so bills that got a record at import do not get a second one. The order
				// check runs again at approval, and the record uses the stored order number and
				// amount, with pay and confirm times set to now.
				payMethodReqDto.setOrderNo(offlineBalanceBillEo.getRelationNo());
				Map<String, Object> extfieldsMap = new HashMap<>();
				extfieldsMap.put("payAmount", offlineBalanceBillEo.getAmount());
				extfieldsMap.put("payTime", new Date());
				extfieldsMap.put("confirmTime", new Date());
				payMethodReqDto.setExtFields(extfieldsMap);
				logger.info("生成订单付款记录入参:{}", JSON.toJSONString(payMethodReqDto));
				RestResponse<String> restResponse = payApi.addOfflinePayRecord(payMethodReqDto);
				logger.info("生成订单付款记录返回结果:{}", JSON.toJSONString(restResponse));
				// A missing record number throws a BizException, so the audit does not complete
				// and the transaction is rolled back.
				if (null == restResponse || null == restResponse.getData()) {
					throw new BizException("生成订单付款记录异常");
				}
				// The record number is stored on the bill so a later approval path sees it and
				// does not create another.
				offlineBalanceBillEo.setReceiptRecordsNo(restResponse.getData());
			}
		} else if (Objects.equals(OfflineBalanceBillAuditStatusEnum.AUDIT_REJECT.getCode(), auditDto.getAuditStatus())) {
			// 审核不通过
		}
		// The audit time is set just before the dto's fields are copied onto the loaded bill,
		// which is then written.
		auditDto.setAuditTime(new Date());
		DtoHelper.dto2Eo(auditDto, offlineBalanceBillEo);
		logger.info("审核收退款单Eo={}", JSON.toJSONString(offlineBalanceBillEo));
		offlineBalanceBillDas.update(offlineBalanceBillEo);
	}

	@Override
	public List<AuditBalanceBillRespDto> auditBillBatch(BatchAuditBalanceBillReqDto auditDto) {
		logger.info("批量审核收退款单：{}", JSON.toJSONString(auditDto));
		AssertUtil.notNull(auditDto, "批量审核收退款单参数为空");
		AssertUtil.assertNotEmpty(auditDto.getIdList(), "必传参数[idList]为空");
		AssertUtil.notNull(auditDto.getAuditStatus(), "必传参数[auditStatus]为空");

		Long auditUserId = auditDto.getAuditUserId();
		if (Objects.isNull(auditUserId)) {
			auditUserId = UserInfoUtil.getUserInfo();
		}
		auditDto.setAuditUserId(auditUserId);
		RestResponse<UserDto> userDtoRestResponse = userQueryApi.queryById(auditUserId, null);
		if (null != userDtoRestResponse && null != userDtoRestResponse.getData()) {
			auditDto.setAuditUserName(userDtoRestResponse.getData().getUserName());
		}

		// Ids that match no bill produce neither an update nor a result entry. The loaded bills
		// are then sorted oldest first, with a null create time last, so balance changes are
		// applied in creation order.
		List<OfflineBalanceBillEo> offlineBalanceBillEos = offlineBalanceBillDas.selectByIds(auditDto.getIdList());
		// 按创建时间顺序处理单据
		offlineBalanceBillEos = offlineBalanceBillEos.stream()
				.sorted(Comparator.comparing(BaseEo::getCreateTime, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
		// resultList gathers only failures, each as bill code, a failure label and the reason;
		// successful bills add nothing, so an empty list means every found bill was updated.
		List<AuditBalanceBillRespDto> resultList = Lists.newArrayList();
		List<OfflineBalanceBillEo> updateEoList = Lists.newArrayList();
		AuditBalanceBillRespDto resultDto;
		for (OfflineBalanceBillEo eo : offlineBalanceBillEos) {
			if (!Objects.equals(OfflineBalanceBillAuditStatusEnum.WAIT_AUDIT.getCode(), eo.getAuditStatus())) {
				resultDto = new AuditBalanceBillRespDto(eo.getBillCode(), "处理失败", "单据不是待审核状态");
				resultList.add(resultDto);
				continue;
			}
			// Audit fields are set in memory before the outcome is known, but only bills that
			// reach updateEoList are written, so a failed bill keeps its stored state.
			eo.setAuditTime(new Date());
			eo.setAuditOpinion(auditDto.getAuditOpinion()); // 审核意见
			eo.setAuditUserId(auditDto.getAuditUserId());
			eo.setAuditUserName(auditDto.getAuditUserName());
			eo.setAuditStatus(auditDto.getAuditStatus());
			// A rejection changes only the audit fields; no balance or payment record is touched.
			if (Objects.equals(OfflineBalanceBillAuditStatusEnum.AUDIT_REJECT.getCode(), auditDto.getAuditStatus())) {  // 审核不通过
			} else if (Objects.equals(OfflineBalanceBillAuditStatusEnum.AUDIT_PASS.getCode(), auditDto.getAuditStatus())) { // 审核通过
				// In this loop only manual-source bills move the balance, and amount, customer and
				// type come from the stored bill; bills from other sources are only marked with
				// the new status.
				if (Objects.equals(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode(), eo.getBillSource())) {    // 收退款来源为手动录入
					// 调用客户线下余额账户变更接口
					OfflineBalanceAccountReqDto balanceAccountReqDto = new OfflineBalanceAccountReqDto();
					balanceAccountReqDto.setBalanceChange(eo.getAmount());
					balanceAccountReqDto.setCustomerId(eo.getCustomerId());
					balanceAccountReqDto.setRelationNo(eo.getBillCode());

					// For a linked manual receipt, the order is checked only when no payment
					// record exists yet; a check failure records the reason and skips the bill.
					if (StringUtils.isNotEmpty(eo.getRelationNo()) && eo.getBillType().equals(OfflineBalanceBillTypeEnum.RECEIPT.getCode())) {
						balanceAccountReqDto.setRelationNo(eo.getRelationNo());
						try {
							if (StringUtils.isEmpty(eo.getReceiptRecordsNo())) {
								this.checkRelationOrder(eo.getRelationNo(), eo.getAmount(), eo.getCustomerId());
							}
						} catch (Exception e) {
							logger.info("批量审核收退款单校验单号异常:{}", e.getMessage());
							resultDto = new AuditBalanceBillRespDto(eo.getBillCode(), "处理失败", e.getMessage());
							resultList.add(resultDto);
							continue;
						}
					}
					if (eo.getBillType().equals(OfflineBalanceBillTypeEnum.REFUND.getCode())) {
						balanceAccountReqDto.setFlowTradeType(OfflineBalanceFlowEnum.REFUND.getValue());
						balanceAccountReqDto.setChangeStatus("EXPEND");
					} else {
						balanceAccountReqDto.setFlowTradeType(OfflineBalanceFlowEnum.TRANSFER.getValue());
						balanceAccountReqDto.setChangeStatus("INCOME");
					}
					// Here the payment record is created before the balance change, the reverse of
					// the order used in auditBill; a missing record number marks the bill failed
					// and skips it.
					if (Objects.equals(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode(), eo.getBillSource())
							&& StringUtils.isNotEmpty(eo.getRelationNo())
							&& eo.getBillType().equals(OfflineBalanceBillTypeEnum.RECEIPT.getCode())
							&& StringUtils.isEmpty(eo.getReceiptRecordsNo())) {
						// 支付 生成支付记录（先于余额变更；导入时已生成的不再生成）
						PayMethodReqDto payMethodReqDto = new PayMethodReqDto();
						payMethodReqDto.setOrderNo(eo.getRelationNo());
						Map<String, Object> extfieldsMap = new HashMap<>();
						extfieldsMap.put("payAmount", eo.getAmount());
						extfieldsMap.put("payTime", new Date());
						extfieldsMap.put("confirmTime", new Date());
						payMethodReqDto.setExtFields(extfieldsMap);
						logger.info("生成订单付款记录入参:{}", JSON.toJSONString(payMethodReqDto));
						RestResponse<String> restResponse = payApi.addOfflinePayRecord(payMethodReqDto);
						logger.info("生成订单付款记录返回结果:{}", JSON.toJSONString(restResponse));
						if (null != restResponse && null != restResponse.getData()) {
							eo.setReceiptRecordsNo(restResponse.getData());
						} else {
							logger.info("批量审核收退款单调用生成订单付款记录异常");
							resultDto = new AuditBalanceBillRespDto(eo.getBillCode(), "处理失败", "调用生成订单付款记录异常");
							resultList.add(resultDto);
							continue;
						}
					}
					// A failed balance change is recorded against the bill, and the loop continues
					// with the next bill.
					try {
						logger.info("批量审核收退款单调用更余额账户入参:{}", JSON.toJSONString(balanceAccountReqDto));
						OfflineBalanceFlowRespDto offlineBalanceFlowRespDto = offlineBalanceAccountService
								.offlineBalanceAccountChange(balanceAccountReqDto);
						logger.info("批量审核收退款单调用更余额账户返回结果:{}", JSON.toJSONString(offlineBalanceFlowRespDto));
						eo.setOfflineBalanceFlowId(offlineBalanceFlowRespDto.getId());
					} catch (Exception e) {
						logger.info("批量审核收退款单调用更余额账户异常:{}", e.getMessage());
						resultDto = new AuditBalanceBillRespDto(eo.getBillCode(), "处理失败", e.getMessage());
						resultList.add(resultDto);
						continue;
					}
				}
			}
			// Reached by rejected bills, by passed bills from other sources, and by manual bills
			// whose record and balance steps succeeded.
			updateEoList.add(eo);
		}
		logger.info("批量审核收退款单更新eo={}", JSON.toJSONString(updateEoList));
		if (CollectionUtils.isNotEmpty(updateEoList)) {
			// Bills are written one at a time, only after every bill has been processed.
			updateEoList.forEach(eo -> offlineBalanceBillDas.update(eo));
		}
		logger.info("批量审核收退款单返回处理失败信息：{}", JSON.toJSONString(resultList));
		return resultList;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void closeBillByPayNo(String receiptRecordsNo) {
		logger.info("关闭收退款单入参:{}", receiptRecordsNo);
		AssertUtil.assertNotBlank(receiptRecordsNo, "支付流水单号为空");
		OfflineBalanceBillEo selectEo = OfflineBalanceBillEo.newInstance();
		selectEo.setReceiptRecordsNo(receiptRecordsNo);
		// The bill is found by its payment record number. Only a bill still waiting for audit can
		// be closed, so approved, rejected or already closed bills throw.
		OfflineBalanceBillEo billEo = offlineBalanceBillDas.selectOne(selectEo);
		if (Objects.isNull(billEo)) {
			throw new BizException("支付流水号[" + receiptRecordsNo + "]未查询到收款单");
		}
		if (!Objects.equals(billEo.getAuditStatus(), OfflineBalanceBillAuditStatusEnum.WAIT_AUDIT.getCode())) {
			throw new BizException("收款单[" + billEo.getBillCode() + "]状态未审核，不可关闭");
		}
		// Only the status changes to CLOSE; no balance or payment record is touched.
		billEo.setAuditStatus(OfflineBalanceBillAuditStatusEnum.CLOSE.getCode());
		offlineBalanceBillDas.update(billEo);
	}

	@Override
	public String exportOfflineBalanceBill(OfflineBalanceBillQueryReqDto queryReqDto) {
		logger.info("导出收退款单查询入参:{}", JSON.toJSONString(queryReqDto));
		OfflineBalanceBillEo offlineBalanceBillEo = OfflineBalanceBillEo.newInstance();
		// Every query field is copied as an exact match, unlike the LIKE filters in queryByPage,
		// and all matching rows are exported without paging, newest first.
		DtoHelper.dto2Eo(queryReqDto, offlineBalanceBillEo);
		offlineBalanceBillEo.setOrderByDesc("createTime");
		List<OfflineBalanceBillEo> offlineBalanceBillEos = offlineBalanceBillDas.selectList(offlineBalanceBillEo);

		List<OfflineBalanceBillExportDto> list = Lists.newArrayList();
		CubeBeanUtils.copyCollection(list, offlineBalanceBillEos, OfflineBalanceBillExportDto.class);

		// Names are refreshed from the customer service's customerName field, as in queryById.
		if (CollectionUtils.isNotEmpty(list)) {
			List<Long> customerIdList = list.stream().map(OfflineBalanceBillExportDto::getCustomerId).distinct().collect(Collectors.toList());
			Map<Long, CustomerRespDto> customerInfoMap = this.getCustomerInfoMap(customerIdList);
			for (OfflineBalanceBillExportDto dto : list) {
				if (!customerInfoMap.isEmpty() && customerInfoMap.containsKey(dto.getCustomerId())) {
					CustomerRespDto customerRespDto = customerInfoMap.get(dto.getCustomerId());
					dto.setCustomerName(customerRespDto.getCustomerName());
				}
			}
		}

		String title = "线下收退款单";
		// The file name is the title followed by the current epoch milliseconds, so repeated
		// exports do not share a name.
		String fileName = title + System.currentTimeMillis();
		try {
			logger.info("导出线下收退款单date：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			// Returns the URL of the generated xls file; any failure is wrapped in a BizException
			// carrying the cause's message.
			return EasyPoiExportUtil.getExportUrl(list, OfflineBalanceBillExportDto.class, null, fileName, "xls");
		} catch (Exception e) {
			logger.info("导出线下收退款单异常date：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			e.printStackTrace();
			throw new BizException("导出异常：" + e.getMessage());
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public OfflineBalanceBillImportResultDto billImport(OfflineBalanceBillImportReqDto importReqDto) {
		logger.info("导入收退款单url:{}", importReqDto.getFileUrl());
		String fileUrl = importReqDto.getFileUrl();
		AssertUtil.assertNotBlank(fileUrl, "导入的文件路径为空");
		String orgIdStr = headerOrgId();
		logger.info("请求头组织ID：{}", orgIdStr);
		// The organization header is mandatory here because it becomes every imported bill's
		// merchant id and is compared with each customer's merchant; a non-numeric value makes
		// Long.valueOf throw.
		AssertUtil.assertNotBlank(orgIdStr, "请求头组织ID缺失");
		Long merchantId = Long.valueOf(orgIdStr);
		List<OfflineBalanceBillImportDto> importDtos = Lists.newArrayList();
		// The stream is closed by try-with-resources. Any download or parse failure, including a
		// host outside the allowed list, becomes a BizException with the cause's message.
		try (InputStream is = getInputStream(fileUrl)) {
			ExcelImportResult<OfflineBalanceBillImportDto> objectExcelImportResult = EasyPoiExportUtil.importExcel(is,
					0, 1, OfflineBalanceBillImportDto.class);
			importDtos = objectExcelImportResult.getList();
			importDtos = BeanPropertyNullUtil.getAllFieldNullList(importDtos);
		} catch (Exception e) {
			throw new BizException("导入收退款单解析失败：" + e.getMessage());
		}
		OfflineBalanceBillImportResultDto resultDto = new OfflineBalanceBillImportResultDto();
		logger.info("导入的数据==>{}", JSONObject.toJSONString(importDtos));
		// The total counts every parsed row, so it equals the success size plus the fail size
		// reported below.
		resultDto.setTotalSize(importDtos.size());
		// 初始校验
		this.initCheckImport(importDtos);

		// Rows without an error reason after the format check go on to the lookups; an empty sheet
		// has already thrown in initCheckImport.
		List<OfflineBalanceBillImportDto> successList = importDtos.stream().filter(dto -> StringUtils.isEmpty(dto.getErrorReason())).collect(Collectors.toList());
		List<OfflineBalanceBillEo> addBillList = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(successList)) {
			// Distinct customer codes drive one customer-service call and one account query, whose
			// IN filter is built from the comma-joined codes, so codes C1 and C2 give "C1,C2".
			List<String> customerCodeList = successList.stream().map(OfflineBalanceBillImportDto::getCustomerCode).distinct().collect(Collectors.toList());
			Map<String, CustomerRespDto> customerInfoMap = new HashMap<>(customerCodeList.size() * 4 / 3 + 2);
			logger.info("根据客户code查询客户信息开始时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			// 调用外部接口获取客户信息
			RestResponse<List<CustomerRespDto>> customerRest = customerQueryApi.queryCustomerListByCodes(customerCodeList);
			logger.info("根据客户code查询客户信息结束时间：" + DateUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			if (null != customerRest && null != customerRest.getData()) {
				List<CustomerRespDto> customerRespDtoList = customerRest.getData();
				customerInfoMap = customerRespDtoList.stream().collect(Collectors.toMap(CustomerRespDto::getCode, Function.identity(), (k1, k2) -> k1));
			}
			OfflineBalanceAccountEo accountQueryEo = new OfflineBalanceAccountEo();
			SqlFilterBuilder sqlFilterBuilder = new SqlFilterBuilder();
			sqlFilterBuilder.in("customerCode", StringUtils.join(customerCodeList, ","));
			accountQueryEo.setSqlFilters(sqlFilterBuilder.filters());
			List<OfflineBalanceAccountEo> offlineBalanceAccountEoList = offlineBalanceAccountDas.select(accountQueryEo);
			Map<String, OfflineBalanceAccountEo> balanceAccountMap = new HashMap<>(offlineBalanceAccountEoList.size() * 4 / 3 + 2);
			if (CollectionUtils.isNotEmpty(offlineBalanceAccountEoList)) {
				balanceAccountMap = offlineBalanceAccountEoList.stream().collect(Collectors.toMap(OfflineBalanceAccountEo::getCustomerCode,
						Function.identity(), (k1, k2) -> k1));
			}
			// Errors for a row accumulate, so its reason lists every failing check; a row with an
			// unknown customer and no account gets both messages joined.
			for (OfflineBalanceBillImportDto importDto : importDtos) {
				if (StringUtils.isNotEmpty(importDto.getErrorReason())) {
					continue;
				}
				StringBuffer errorBuffer = new StringBuffer();
				if (!customerInfoMap.isEmpty() && customerInfoMap.containsKey(importDto.getCustomerCode())) {
					// 校验客户与组织ID是否匹配
					CustomerRespDto customerRespDto = customerInfoMap.get(importDto.getCustomerCode());
					importDto.setCustomerId(customerRespDto.getId());
					// A customer without a merchant id is treated as merchant 0, so it matches
					// only an organization id of 0.
					Long customerMerchantId = customerRespDto.getMerchantId() == null ? 0L : customerRespDto.getMerchantId();
					if (merchantId.compareTo(customerMerchantId) != 0) {
						errorBuffer.append("客户所属组织不匹配;");
						// 校验客户名称
					} else if (!Objects.equals(customerRespDto.getName(), importDto.getCustomerName())) {
						errorBuffer.append("客户名称填写不正确;");
					}
				} else {
					errorBuffer.append("客户信息不存在;");
				}
				if (!balanceAccountMap.isEmpty() && balanceAccountMap.containsKey(importDto.getCustomerCode())) {
					OfflineBalanceAccountEo accountEo = balanceAccountMap.get(importDto.getCustomerCode());
					// Only the literal status DISABLE fails this check; any other account status
					// is accepted.
					if (Objects.equals(accountEo.getAccountStatus(), "DISABLE")) {
						errorBuffer.append("余额账户未启用;");
					}
				} else {
					errorBuffer.append("余额账户不存在;");
				}
				// Only receipts are checked against their order. If the customer was not found,
				// customerId is still null and checkRelationOrder does nothing, but the row
				// already carries an error.
				if (Objects.equals(importDto.getBillType(), OfflineBalanceBillTypeEnum.RECEIPT.getCode())) {
					try {
						logger.info("关联单号:{},金额:{}", importDto.getRelationNo(), importDto.getAmount());
						this.checkRelationOrder(importDto.getRelationNo(), importDto.getAmount(), importDto.getCustomerId());
					} catch (Exception e) {
						logger.info("导入收退款单校验收退款单异常:{}", e.getMessage());
						errorBuffer.append(e.getMessage() + ";");
					}
				}
				if (StringUtils.isNotEmpty(errorBuffer)) {
					importDto.setErrorReason(errorBuffer.toString());
					continue;
				}
				// 存储 导入字段赋值
				Long offlineBalanceAccountId = balanceAccountMap.get(importDto.getCustomerCode()).getId();
				OfflineBalanceBillEo addBillEo = OfflineBalanceBillEo.newInstance();
				// billDate is excluded from the copy because the sheet holds it as text; it is
				// parsed from the yyyy-MM-dd string below.
				CubeBeanUtils.copyProperties(addBillEo, importDto, "billDate");
				// Codes are generated per row, so rows created in the same second differ only by
				// the shared counter.
				String billCode = this.generateBillCode(cacheService, addBillEo.getBillType(), "BILL_CODE");
				addBillEo.setBillCode(billCode);
				addBillEo.setOfflineBalanceAccountId(offlineBalanceAccountId);
				// Refunds drop their relation number, so only receipts get a payment record after
				// the insert.
				if (Objects.equals(importDto.getBillType(), OfflineBalanceBillTypeEnum.REFUND.getCode())) {
					addBillEo.setRelationNo(null);
				}
				// Imported bills are stored as manual input, flagged as imported, left waiting for
				// audit, and given the header's merchant id.
				addBillEo.setBillSource(OfflineBalanceBillSourceEnum.MANUAL_INPUT.getCode());
				addBillEo.setImportStatus(YesOrNoEnum.YES.getCode());
				addBillEo.setAuditStatus(OfflineBalanceBillAuditStatusEnum.WAIT_AUDIT.getCode());
				addBillEo.setBillDate(DateUtil.parseDate(importDto.getBillDate(), "yyyy-MM-dd"));
				addBillEo.setBusinessContent(importDto.getBusinessContent());
				addBillEo.setMerchantId(merchantId);
				addBillList.add(addBillEo);
			}
		}
		logger.info("导入收退款单生成单据List:{}", JSON.toJSONString(addBillList));
		// The success count is the number of bills about to be inserted, not the number that later
		// get a payment record.
		resultDto.setSuccessSize(addBillList.size());
		if (CollectionUtils.isNotEmpty(addBillList)) {
			offlineBalanceBillDas.insertBatch(addBillList);
		}
		// After the batch insert, each bill with an order number gets a payment record and is
		// updated with its number. A failed call is only logged, leaving the record empty so that
		// approval creates one later.
		for (OfflineBalanceBillEo billEo : addBillList) {
			if (StringUtils.isNotEmpty(billEo.getRelationNo())) {
				logger.info("关联单号不为空,则根据单号，生成订单付款记录");
				PayMethodReqDto payMethodReqDto = new PayMethodReqDto();
				payMethodReqDto.setOrderNo(billEo.getRelationNo());
				Map<String, Object> extfieldsMap = new HashMap<>();
				extfieldsMap.put("payAmount", billEo.getAmount());
				extfieldsMap.put("payTime", new Date());
				extfieldsMap.put("confirmTime", new Date());
				payMethodReqDto.setExtFields(extfieldsMap);
				logger.info("生成订单付款记录入参:{}", JSON.toJSONString(payMethodReqDto));
				RestResponse<String> restResponse = payApi.addOfflinePayRecord(payMethodReqDto);
				logger.info("生成订单付款记录返回结果:{}", JSON.toJSONString(restResponse));
				if (null != restResponse && null != restResponse.getData()) {
					billEo.setReceiptRecordsNo(restResponse.getData());
					offlineBalanceBillDas.update(billEo);
				} else {
					logger.info("收款单[{}]生成订单付款记录异常", billEo.getBillCode());
				}
			}
		}
		// Failed rows are those with any error reason from either the format check or the lookups.
		List<OfflineBalanceBillImportDto> list = importDtos.stream().filter(dto -> StringUtils.isNotEmpty(dto.getErrorReason())).collect(Collectors.toList());
		resultDto.setFailSize(list.size());
		if (CollectionUtils.isNotEmpty(list)) {
			String title = "导入收退款单返回结果";
			String fileName = title + System.currentTimeMillis();
			try {
				// The failed rows, with their reasons, are exported as an xls file whose URL is
				// returned; a failure here throws, so the transaction rolls back the inserted
				// bills.
				String exportUrl = EasyPoiExportUtil.getExportUrl(list, OfflineBalanceBillImportDto.class, null, fileName, "xls");
				resultDto.setErrorFileUrl(exportUrl);
			} catch (Exception e) {
				e.printStackTrace();
				throw new BizException("导出异常：" + e.getMessage());
			}
		}

		return resultDto;
	}

	private InputStream getInputStream(String fileUrl) throws IOException {
		// 获取文件url
		URL url = new URL(fileUrl);
		// Only hosts listed in import.allowed-hosts are fetched, and the check uses exact string
		// equality on the URL's host, so each host name must be listed as written.
		if (!importAllowedHosts.contains(url.getHost())) {
			throw new BizException("导入的文件地址不在允许的主机内:" + url.getHost());
		}
		// 获取HttpURLConnection连接对象，不跟随重定向
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Redirects are not followed, so a redirect answer from an allowed host cannot lead the
		// download to a host outside the list.
		conn.setInstanceFollowRedirects(false);
		// 获取输入流
		return conn.getInputStream();
	}

	private void initCheckImport(List<OfflineBalanceBillImportDto> importDtos) {
		// An empty sheet stops the whole import rather than reporting per-row errors.
		if (CollectionUtils.isEmpty(importDtos)) {
			throw new BizException("导入的表格信息为空，请检查表格后重新导入");
		}
		for (OfflineBalanceBillImportDto importDto : importDtos) {
			StringBuffer errorBuffer = new StringBuffer();
			if (Objects.isNull(importDto)) {
				importDto.setErrorReason("文件表格存在空白行;");
				continue;
			}
			if (StringUtils.isBlank(importDto.getBillType())) {
				errorBuffer.append("类型为空;");
			}

			// isLegalDate gets the string's own length, so validity rests on the parse-and-format
			// round trip: a value that formats back differently, such as a day without its leading
			// zero, is rejected.
			if (StringUtils.isBlank(importDto.getBillDate())) {
				errorBuffer.append("单据日期为空;");
			} else if (!this.isLegalDate(importDto.getBillDate().length(), importDto.getBillDate(), "yyyy-MM-dd")) {
				errorBuffer.append("单据日期格式不正确;");
			}
			if (StringUtils.isBlank(importDto.getBusinessContentStr())) {
				errorBuffer.append("业务内容为空;");
			} else {
				// The business content must equal one of three display names exactly; the matching
				// code is stored, and any other text is an error.
				String businessContentStr = importDto.getBusinessContentStr();
				if (businessContentStr.equals(OfflineBalanceBusinessEnum.BUSINESS_ORDER.getName())) {
					importDto.setBusinessContent(OfflineBalanceBusinessEnum.BUSINESS_ORDER.getCode());
				} else if (businessContentStr.equals(OfflineBalanceBusinessEnum.STOP_COOPERATION.getName())) {
					importDto.setBusinessContent(OfflineBalanceBusinessEnum.STOP_COOPERATION.getCode());
				} else if (businessContentStr.equals(OfflineBalanceBusinessEnum.OTHER.getName())) {
					importDto.setBusinessContent(OfflineBalanceBusinessEnum.OTHER.getCode());
				} else {
					errorBuffer.append("业务内容值不匹配;");
				}
			}

			if (StringUtils.isBlank(importDto.getCustomerCode())) {
				errorBuffer.append("客户编码为空;");
			}
			if (StringUtils.isBlank(importDto.getCustomerName())) {
				errorBuffer.append("客户名称为空;");
			}
			// The amount is tested with isEmpty, not isBlank, and must pass checkAmount before it
			// is converted, so 0 and 0.00 are accepted here even though addOfflineBalanceBill
			// requires more than zero.
			if (StringUtils.isEmpty(importDto.getAmountStr())) {
				errorBuffer.append("收款金额为空;");
			} else if (!this.checkAmount(importDto.getAmountStr())) {
				errorBuffer.append("收款金额格式不正确;");
			} else {
				importDto.setAmount(new BigDecimal(importDto.getAmountStr()));
			}

			// A row with any message keeps all of them joined, and billImport later skips it in
			// the lookups.
			if (StringUtils.isNotEmpty(errorBuffer.toString())) {
				importDto.setErrorReason(errorBuffer.toString());
			}
		}
	}

	/**
	 * 校验金额格式：非负数，最多两位小数
	 */
	private boolean checkAmount(String str) {
		// Digits with an optional dot and one or two decimals: 12, 12.5 and 12.50 pass, while 12.,
		// .5, -1, 1,000 and 12.345 fail.
		String pattern = "^[0-9]+(\\.[0-9]{1,2})?$";
		return Pattern.matches(pattern, str);
	}

	/**
	 * 判断字符串是否是给定格式、给定长度的合法日期
	 */
	public boolean isLegalDate(int length, String sDate, String format) {
		// A null string, or one whose length differs from the expected length, is rejected before
		// parsing.
		if ((sDate == null) || (sDate.length() != length)) {
			return false;
		}
		DateFormat formatter = new SimpleDateFormat(format);
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day or month parses into
			// another date; comparing the formatted result with the input rejects such values.
			Date date = formatter.parse(sDate);
			return (sDate.equals(formatter.format(date)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据关联单号校验订单状态、所属客户及单据金额
	 */
	private void checkRelationOrder(String relationNo, BigDecimal amount, Long customerId) {
		// With an empty relation number or a null customer id, no check is made and the method
		// returns normally.
		if (StringUtils.isNotEmpty(relationNo) && Objects.nonNull(customerId)) {
			// The order is fetched together with its payment records, which are needed for the
			// amount still owed.
			RestResponse<OrderDetailRespDto> orderDetailRest = orderBizQueryApi.getOrderDetail(relationNo, OrderQueryEnum.PAY_RECORD.name());
			if (null == orderDetailRest || null == orderDetailRest.getData()) {
				throw new BizException("订单号不存在，请填写其他订单号。");
			}
			OrderDetailRespDto orderDetail = orderDetailRest.getData();
			if (!orderTradeWaitStatus.contains(orderDetail.getOrderTradeStatus())) {
				throw new BizException("订单号不是待支付状态，请填写其他订单号。");
			}
			// The ids are compared as strings, because the order's customer id is a string and the
			// bill's is a Long.
			if (!customerId.toString().equals(orderDetail.getCustomerId())) {
				throw new BizException("订单号所属客户不匹配。");
			}
			List<PayRecordRespDto> payRecordList = orderDetail.getPayRecordList();
			// 未驳回的支付记录金额合计
			BigDecimal actualPayAmount = BigDecimal.ZERO;
			if (CollectionUtils.isNotEmpty(payRecordList)) {
				// Every payment record not marked reject counts as paid, so pending records reduce
				// the amount still owed as well.
				actualPayAmount = payRecordList.stream().filter(pay -> !"reject".equals(pay.getAuditStatus()))
						.map(PayRecordRespDto::getPayAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
			}
			// For example, an order of 100 with a passed record of 30 and a rejected record of 50
			// still owes 70: a bill of 80 throws, while a bill of 70 passes.
			BigDecimal waitPayAmount = orderDetail.getPayAmount().subtract(actualPayAmount);
			// 收款金额不能大于 待付款金额
			if (amount.compareTo(waitPayAmount) > 0) {
				throw new BizException("收款金额[" + amount.setScale(2) + "]大于订单待支付金额[" + waitPayAmount.setScale(2) + "]");
			}
		}
	}

}
