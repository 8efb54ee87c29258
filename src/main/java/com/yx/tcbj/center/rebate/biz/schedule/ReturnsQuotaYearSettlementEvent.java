/*
 * Runs the yearly carry-over of customers' return quotas as a scheduled task. execute reads an
 * optional orgId, customerId and nowDate from the task's JSON content and passes them to task.
 * task loads the general configs and either settles one customer under the first config or settles
 * every customer of each config's organisation. taskExecute proceeds only on the day after the
 * configured year date unless a date was supplied; it then closes each account's open yearly
 * record with the account's current quotas and inserts a new open record, whose period comes from
 * getDate. checkYearEqually stops a record that already belongs to the new year from being carried
 * over again.
 */
package com.yx.tcbj.center.rebate.biz.schedule;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.utils.DateUtil;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.scheduler.client.event.SingleTupleScheduleEvent;
import com.dtyunxi.yundt.cube.center.scheduler.common.msg.TaskMsg;
import com.google.common.collect.Lists;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaAccountDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigGeneralDas;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaEo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 *
 *	退货额度年结定时
 */
@Component("returnsQuotaYearSettlementEvent")
@Scope("prototype")
public class ReturnsQuotaYearSettlementEvent extends SingleTupleScheduleEvent {

	private Logger logger = LoggerFactory.getLogger(ReturnsQuotaYearSettlementEvent.class);

	@Resource
	private ReturnsQuotaConfigGeneralDas returnsQuotaConfigGeneralDas;

	@Resource
	private ReturnsQuotaAccountDas returnsQuotaAccountDas;

	/**
	 * Reads the open yearly records and writes both the closed record and the newly opened one in
	 * taskExecute.
	 */
	@Resource
	private ReturnsQuotaDas returnsQuotaDas;

	/**
	 * Supplies the general configs: their orgId selects the customers and their yearDate sets the
	 * carry-over day.
	 */
	@Resource
	private IReturnsQuotaConfigGeneralService returnsQuotaConfigGeneralService;

	/**
	 * Used only on the automatic path of task, to list the customers of a config's organisation.
	 */
	@Resource
	private ICustomerExtQueryApi customerExtQueryApi;

	@Resource
	private IReturnsQuotaAccountService returnsQuotaAccountService;

	/**
	 * Left empty, like after; all work happens in execute.
	 */
	@Override
	public void before(TaskMsg taskMsg) {
	}

	@Override
	public boolean execute(TaskMsg taskMsg) {
		logger.info("触发退货额度年度结算 params : {} .", JSON.toJSONString(taskMsg));
		// The task content is a JSON object in which orgId, customerId and nowDate are each
		// optional; a missing key becomes null below.
		Map<String,Object> map = JSON.parseObject(taskMsg.getContent(),Map.class);

		// nowDate must be in yyyy-MM-dd form. Passing it skips the carry-over-day check in
		// taskExecute, and the value itself is stored as the carry-over date.
		task(null == map.get("orgId") ? null : map.get("orgId").toString(),
				null == map.get("customerId") ? null : Long.valueOf(map.get("customerId").toString()),
				null == map.get("nowDate") ? null : DateUtil.parseDate(map.get("nowDate").toString(),"yyyy-MM-dd"));

		// Returns true whether or not any record was carried over, because the early returns in
		// task and taskExecute only log.
		return true;
	}

	@Override
	public void after(TaskMsg taskMsg) {
	}

	public void task(String orgId, Long customerId, Date nowDate) {
		List<ReturnsQuotaConfigGeneralRespDto> returnsQuotaConfigGeneralList = returnsQuotaConfigGeneralService.queryList(orgId);
		// With no general config at all, nothing is carried over, not even for a manually given
		// customer.
		if(CollectionUtil.isEmpty(returnsQuotaConfigGeneralList)) {
			logger.info("无通用配置");
			return ;
		}
		// 手动结转，只传客户ID
		if(ObjectUtil.isNotEmpty(customerId)) {
			logger.info("手动结转：{}", customerId);
			// Only the first config is used, so its yearDate decides the carry-over day when
			// nowDate is null. The customer is settled without any check of which organisation it
			// belongs to.
			taskExecute(returnsQuotaConfigGeneralList.get(0), Lists.newArrayList(customerId), nowDate);
			return ;
		}

		// 遍历处理配置
		returnsQuotaConfigGeneralList.forEach(config -> {
			logger.info("处理配置：{}", JSON.toJSONString(config));
			// 获取组织ID下所有客户
			List<CustomerRespDto> customerList = RestResponseHelper.extractData(customerExtQueryApi.queryListByOrgIdAndMerchantIds(Lists.newArrayList(config.getOrgId()), null));
			if(CollectionUtil.isEmpty(customerList)) {
				logger.info("无客户信息");
				return ;
			}
			List<Long> customerIds = customerList.stream().map(BaseRespDto::getId).collect(Collectors.toList());
			taskExecute(config, customerIds, nowDate);

		});
	}

	private void taskExecute(ReturnsQuotaConfigGeneralRespDto configGeneral, List<Long> customerIds, Date nowDate) {
		//获得系统时间
		if(ObjectUtil.isEmpty(nowDate)) {
			// With no date given, the run uses today and goes on only on the day after the
			// configured year date, compared as MM-dd strings.
			nowDate = new Date();
			try {
				SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
				Calendar c = Calendar.getInstance();
				// For example, a yearDate of 12-31 plus one day formats as 01-01, so the run
				// proceeds only when today's MM-dd is 01-01.
				c.setTime(sf.parse(configGeneral.getYearDate()));
				c.add(Calendar.DATE, 1); //日期加1
				String carryDate = sf.format(c.getTime());

				String sysDate = sf.format(new Date());
				if(!carryDate.equals(sysDate)) {
					logger.info("退货额度结算结束，未到结算日期，结转日期为：{}", configGeneral.getYearDate());
					return ;
				}
			}catch(Exception e) {
				e.printStackTrace();
				// 结转日期无法解析时不结算
				logger.error("退货额度结算结束，结转日期配置有误：{}", configGeneral.getYearDate());
				return ;
			}

		}
		// 获取退货额度账户
		List<ReturnsQuotaAccountEo> accountEoList = returnsQuotaAccountService.queryByCustomerIds(customerIds);
		// Accounts are fetched for the whole customer list at once; if there are none, the batch
		// ends before any record is read.
		if(CollectionUtil.isEmpty(accountEoList)) {
			logger.info("退货额度结算结束，没有退货额度账户信息");
			return ;
		}
		// 获取退货额度记录
		List<SqlFilter> sqlFilters = new ArrayList<SqlFilter>();
		// Status 1 marks the open year: the new record below is inserted with 1 and the closed one
		// is set to 0.
		sqlFilters.add(SqlFilter.eq("status", 1));
		sqlFilters.add(SqlFilter.in("customer_id",customerIds));
		ReturnsQuotaEo returnsQuotaEo = new ReturnsQuotaEo();
		returnsQuotaEo.setSqlFilters(sqlFilters);
		List<ReturnsQuotaEo> returnsQuotaEoList = returnsQuotaDas.select(returnsQuotaEo);
		if(CollectionUtil.isEmpty(returnsQuotaEoList)) {
			logger.info("无年度记录");
			return ;
		}
		// Keyed by account id. If an account has several open records, the first one returned is
		// kept and the others are not touched.
		Map<Long,ReturnsQuotaEo> returnsQuotaEoMap = returnsQuotaEoList.stream()
				.collect(Collectors.toMap(ReturnsQuotaEo::getReturnsQuotaAccountId, Function.identity(),(k1,k2)->k1));

		// Computed once per batch, so every new record of this run gets the same start and end.
		Map<String,Date> nextDate = getDate(nowDate);
		// 更新
		for(ReturnsQuotaAccountEo accountEo : accountEoList) {
			ReturnsQuotaEo returnsQuota = new ReturnsQuotaEo();
			ReturnsQuotaEo activeReturnsQuota = returnsQuotaEoMap.get(accountEo.getId());
			if(ObjectUtil.isNotEmpty(activeReturnsQuota)) {
				returnsQuota = activeReturnsQuota;
				// Records without an id are skipped without a log entry.
				if(returnsQuota.getId() != null) {
					// 校验开始时间与下一年度开始时间是否同年
					if(checkYearEqually(returnsQuota.getStartDate(), nextDate.get("startDate"))) {
						logger.info("开始时间与当前年度时间相同，不可重复结转：{}", JSON.toJSONString(returnsQuota));
					}else {
						// 结束年度
						returnsQuota.setYearEndQuota(accountEo.getAdvanceQuota().add(accountEo.getGeneralReturnsQuota()));
						returnsQuota.setYearEndAdvanceQuota(accountEo.getAdvanceQuota());
						returnsQuota.setYearEndUsableAdvanceQuota(accountEo.getAdvanceUnbackQuota());
						returnsQuota.setStatus(0);// 作废
						returnsQuota.setCarryDownDate(nowDate);//结转日期
						// 开启新年度
						ReturnsQuotaEo nextReturnsQuota = new ReturnsQuotaEo();

						// 初始化数据
						BigDecimal defaultValue = new BigDecimal("0.00");
						nextReturnsQuota.setReturnsQuotaAccountId(accountEo.getId());
						nextReturnsQuota.setCustomerId(accountEo.getCustomerId());
						nextReturnsQuota.setStatus(1);// 启用
						// The opening total equals the closing total above, so in the example the
						// new year starts at 150, of which 100 is advance quota.
						nextReturnsQuota.setYearInitialQuota(accountEo.getGeneralReturnsQuota().add(accountEo.getAdvanceQuota()));// 期初总额度
						nextReturnsQuota.setYearInitialAdvanceQuota(accountEo.getAdvanceQuota());// 期初预充值额度
						nextReturnsQuota.setYearInitialUsableAdvanceQuota(accountEo.getAdvanceUnbackQuota());// 期初可用预充值额度
						nextReturnsQuota.setStartDate(nextDate.get("startDate"));
						nextReturnsQuota.setEndDate(nextDate.get("endDate"));

						nextReturnsQuota.setOrderAmount(defaultValue);// 订单金额
						nextReturnsQuota.setCumsumGeneralQuota(defaultValue);// 累计通用额度
						// Usable quota starts at the opening total (150 in the example), while the
						// other running sums start at zero.
						nextReturnsQuota.setCumsumUsableQuota(nextReturnsQuota.getYearInitialQuota());// 累计可用额度
						nextReturnsQuota.setCumsumUsedQuota(defaultValue);// 累计已使用额度
						nextReturnsQuota.setCumsumAdvanceQuota(defaultValue);// 累计预充值额度

						// Both writes happen only when the years differ; an account whose record
						// is already in the new year gets neither.
						returnsQuotaDas.update(returnsQuota);
						returnsQuotaDas.insert(nextReturnsQuota);
					}
				}
			}else {
				// An account without an open record is logged and gets no new yearly record.
				logger.info("找不到对应的年度记录：{}", JSON.toJSONString(accountEo));
			}
		}
	}

	// 获取开始与结束时间
	private Map<String,Date> getDate(Date nowDate){
		// startDate is the day after nowDate at 00:00:00, and endDate is the same calendar day one
		// year after nowDate at 23:59:59. For a nowDate of 12-31, that is 01-01 to 12-31 of the
		// following year.
		Map<String,Date> map = new HashMap<String,Date>();
		try {
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar  calendar   =   new   GregorianCalendar();
			calendar.setTime(nowDate);
			calendar.add(Calendar.DATE, 1);
			// Formatting to yyyy-MM-dd drops the time of day before the fixed times are appended.
			String startDateStr = format.format(calendar.getTime());
			// Resetting to nowDate before adding a year makes the end one year after nowDate
			// rather than after the start. This gives 01-01 to 12-31 instead of 01-01 to 01-01, so
			// consecutive periods do not overlap.
			calendar.setTime(nowDate);
			calendar.add(Calendar.YEAR, 1);
			String endDateStr  = format.format(calendar.getTime());
			map.put("startDate", dateTimeFormat.parse(startDateStr +" 00:00:00"));
			map.put("endDate", dateTimeFormat.parse(endDateStr +" 23:59:59"));
		}catch(Exception e) {
			// On failure the map is returned empty, so the caller gets no start or end date.
			logger.error("退货额度结算结束，获取下一年度开始与结束时间失败：{}", nowDate);
		}

		return map;
	}

	private boolean checkYearEqually(Date date,Date nowDate) {
		// Only the four-digit year strings are compared, so any two dates in the same calendar
		// year count as equal.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		if(simpleDateFormat.format(date).equals(simpleDateFormat.format(nowDate))) {
			return true;
		}else {
			return false;
		}

	}
}
