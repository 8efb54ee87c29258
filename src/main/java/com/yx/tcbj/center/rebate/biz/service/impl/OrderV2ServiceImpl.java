/*
 * Manages discount top-up orders for a user's rebate account: creating, editing, auditing,
 * issuing, deleting, listing, importing from Excel and adjusting them by hand. An order starts
 * awaiting audit, moves to awaiting issue or rejected at audit, and issuing it changes the account
 * by the order's actual amount, offsets it against the same user's other orders and writes detail
 * and use-log rows. Orders with a fixed end date get a scheduler task named TASK_NAME_PRE plus the
 * order id, and edits find that task again by the same name to replace or remove it. Issuing takes
 * a per-order distributed lock, and manual adjustments use version-checked updates on both the
 * order and the account.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.result.ExcelImportResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.commons.exceptions.BizException;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.BaseEo;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.huieryun.lock.api.ILockService;
import com.dtyunxi.huieryun.lock.api.Mutex;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.AuditStatusEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.BusinessTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.ChangeTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateOrderStatusEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.UserTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.AttachmentAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceNegativeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAdjustmentReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAuditReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderImportRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.exception.RebateExceptionCode;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IAttachmentService;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IOrderService;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.impl.OrderServiceImpl;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.impl.gateway.OrganizationGateway;
import com.dtyunxi.yundt.cube.center.rebate.biz.util.Assert;
import com.dtyunxi.yundt.cube.center.rebate.biz.util.DateUtil;
import com.dtyunxi.yundt.cube.center.rebate.biz.util.RebateUtil;
import com.dtyunxi.yundt.cube.center.rebate.biz.vo.RebateOrderImportVo;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.AttachmentDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.BalanceDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.CategoryDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.PolicyDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateDetailDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateOrderAuditDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateUseLogDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.AttachmentEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.BalanceEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.CategoryEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PolicyEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateOrderAuditEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.StdBalanceEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.StdOrderEo;
import com.dtyunxi.yundt.cube.center.scheduler.api.ITaskApi;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskAndBizCreateReqDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.request.TaskQueryReqDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.dto.response.TaskQueryRespDto;
import com.dtyunxi.yundt.cube.center.scheduler.api.query.ITaskQueryApi;
import com.dtyunxi.yundt.cube.center.scheduler.common.constants.TaskStatusEnum;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAdvDetailRespDto;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAndOrgInfoRespDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryApi;
import com.dtyunxi.yundt.module.context.api.IContext;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.rebate.api.dto.request.RebateOrderNoOffsetReqDto;
import com.yx.tcbj.center.rebate.api.exception.RebateV2ExceptionCode;
import com.yx.tcbj.center.rebate.biz.service.BalanceV2Service;
import com.yx.tcbj.center.rebate.biz.service.IOrderV2Service;
import com.yx.tcbj.center.rebate.dao.das.OrderV2Das;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * One bean serves both the V2 order interface and the older IOrderService interface, so callers of
 * either contract reach these same implementations.
 */
@Service
public class OrderV2ServiceImpl implements IOrderV2Service, IOrderService {

    /**
     * Log output from this class is filed under the OrderServiceImpl logger name, so filter on
     * that name when searching logs for these messages.
     */
    private static final Logger logger = LoggerFactory.getLogger(OrderServiceImpl.class);

    @Resource
    private OrderV2Das orderV2Das;
    @Resource
    private AttachmentDas attachmentDas;
    @Resource
    private BalanceDas balanceDas;
    @Resource
    private RebateOrderAuditDas rebateOrderAuditDas;
    @Resource
    private IContext context;
    @Resource
    private RebateDetailDas rebateDetailDas;
    @Resource
    private ICustomerQueryApi customerQueryApi;
    @Resource
    private PolicyDas policyDas;
    @Resource
    private CategoryDas categoryDas;
    /**
     * 组织管理客户端
     */
    @Resource
    private IOrganizationQueryApi organizationQueryApi;
    /**
     * The transaction manager and the definition below are used only by importOrder, which opens
     * and commits its own transaction around the batch of inserts.
     */
    @Resource
    private PlatformTransactionManager platformTransactionManager;
    @Resource
    private TransactionDefinition transactionDefinition;
    @Resource
    private OrganizationGateway organizationGateway;
    @Resource
    private IAttachmentService attachmentService;
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;
    /**
     * 当前应用编码
     */
    @Value("${scheduler.client.app_code}")
    private String appCode;
    @Resource
    private ITaskApi taskApi;
    @Resource
    private ITaskQueryApi taskQueryApi;
    /**
     * 定时任务名称前缀
     */
    private static final String TASK_NAME_PRE = "返利单过期定时任务_";
    @Resource
    private RebateUseLogDas rebateUseLogDas;
    @Resource
    private BalanceV2Service balanceV2Service;
    /**
     * Provides the mutex that issueRebate(String) takes around each order id, keyed by this
     * class's simple name and the order id.
     */
    @Resource
    private ILockService lockService;

    /**
     * Creates an order in the awaiting-audit state and returns its generated id. A negative amount
     * is allowed only with effect type 1 (long-term), and effect type 2 needs an end date in the
     * future. The account is found by user id and user type, and its account number is copied onto
     * the order. The organization id is always replaced by the gateway's current organization,
     * whatever the request carried.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long addOrder(OrderAddReqDto reqDto) {
        Assert.notNull(reqDto.getRebateAmount(), "100000", "充值金额不能为空");
        // The effect type is compared as text, so a null type becomes "null" and fails this check,
        // which means a negative amount with no effect type is refused as well.
        if (reqDto.getRebateAmount().compareTo(BigDecimal.ZERO) < 0 && !"1".equals(reqDto.getUseEffectType() + "")) {
            Assert.isTrue(false, "100000", "负数折扣单只能为长期有效");
        }
        //check endTime
        if(Integer.valueOf(2).equals(reqDto.getUseEffectType()) && reqDto.getEffectEndTime() == null){
            throw new BizException("截至有效期不能为空");
        }
        // This check is reached only after the null check above has passed, so for type 2 the end
        // time is non-null here and before() cannot fail on it.
        if(Integer.valueOf(2).equals(reqDto.getUseEffectType()) && reqDto.getEffectEndTime().before(new Date())){
            throw new BizException("结束时间必须大于当前时间");
        }
        OrderEo orderEo = new OrderEo();
        // Copies the matching request fields onto the entity; the organization id, order number,
        // account number and status set below override whatever was copied.
        DtoHelper.dto2Eo(reqDto, orderEo);
        //check account
        BalanceEo queryBalanceEo = new BalanceEo();
        queryBalanceEo.setUserId(reqDto.getUserId());
        // A blank user type falls back to the customer code. The account must already exist,
        // because no account is created here, and a missing one stops the call before anything is
        // inserted.
        queryBalanceEo.setUserType(StringUtils.isNotEmpty(reqDto.getUserType()) ? reqDto.getUserType() : UserTypeEnum.CUSTOMER.toCode());
        BalanceEo balanceEo = balanceDas.selectOne(queryBalanceEo);
        if (null == balanceEo) {
            throw new BizException(RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getCode(), RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getMsg());
        }
        //组织结构id，名称
        reqDto.setOrganizationId(organizationGateway.getOrganizationId());
        orderEo.setOrganizationId(reqDto.getOrganizationId());
        // When the organization lookup returns no data or no organization, the order is saved
        // without an organization name instead of failing.
        RestResponse<OrgAndOrgInfoRespDto> orgAndOrgInfoRespDtoRestResponse = organizationQueryApi.queryOrgAndOrgInfo(reqDto.getOrganizationId());
        OrgAndOrgInfoRespDto orgAndOrgInfoRespData = orgAndOrgInfoRespDtoRestResponse.getData();
        if (null != orgAndOrgInfoRespData && null != orgAndOrgInfoRespData.getOrganizationDto()) {
            orderEo.setOrganizationName(orgAndOrgInfoRespData.getOrganizationDto().getName());
        }
        //如果返利类型是长期有效，把结束时间设置为空
        if (Integer.valueOf(1).equals(reqDto.getUseEffectType())) {
            orderEo.setEffectEndTime(null);
        }
        //生成折扣单No
        String rebateNo = RebateUtil.generateRebateAccountNo("RB");
        // The generated number, with the "RB" prefix, is the key that audit rows, use-log rows and
        // account detail rows refer to later.
        orderEo.setRebateNo(rebateNo);
        // The account number ties the order to the account that issueRebate later finds by this
        // number and credits.
        orderEo.setRebateAccountNo(balanceEo.getRebateAccountNo());
        orderEo.setStatus(RebateOrderStatusEnum.WAIT_AUDIT.getCode());
        // The order id read after this insert is used for the attachments and for the task name,
        // so both of those steps have to follow the insert.
        orderV2Das.insert(orderEo);

        //附件保存
        saveAttachements(reqDto.getAttachements(), orderEo.getId());
        //过期定时任务
        if(Integer.valueOf(2).equals(orderEo.getUseEffectType()) && orderEo.getEffectEndTime() != null){
            // Only type-2 orders that have an end date get an expiry task; a long-term order had
            // its end time cleared above, so none is scheduled for it.
            createOrderTask(orderEo);
        }
        return orderEo.getId();
    }

    /**
     * 创建返利单定时任务
     *
     * @param orderEo
     */
    private void createOrderTask(OrderEo orderEo) {
        // Registers a single-shard scheduler job whose cron expression is built from the order's
        // end time and whose parameter is the order id, then enables it with the id the scheduler
        // returns. The task name, TASK_NAME_PRE plus the order id, is what deleteRebateOrderTask
        // searches by, so changing the name format here stops later edits and deletions from
        // finding the task. The tenant and instance ids are fixed values rather than read from the
        // request context.
        TaskAndBizCreateReqDto dto = new TaskAndBizCreateReqDto();
        dto.setAppCode(appCode);
        dto.setBizCode("rebateExpiredExtScheduler");
        dto.setBizName("返利单过期定时任务" + orderEo.getId());
        dto.setParams(orderEo.getId() + "");
        dto.setScheduleExpression(DateUtil.date2Cron(orderEo.getEffectEndTime()));
        dto.setShardType("SINGLE");
        dto.setTaskBatchId(null);
        dto.setTaskDesc("");
        dto.setTaskName(TASK_NAME_PRE + orderEo.getId());
        dto.setInstanceId(1254039287584232622L);
        dto.setTenantId(1L);
        Long id = taskApi.addWithBiz(dto).getData();
        taskApi.enableById(id, "{}");
    }

    /**
     * Updates a non-deleted order from the request while keeping its stored order number. When the
     * request's status is rejected, saving returns the order to awaiting audit; when the stored
     * order is expired and the edit makes it long-term or moves its end past now, it becomes
     * issued and its remaining amount is added back to the account. Attachments are replaced as a
     * whole, and the expiry task is rebuilt for type 2 or removed for type 1.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modifyOrder(OrderModifyReqDto reqDto) {
        Assert.notNull(reqDto.getId(), "100000", "折扣充值单Id不能为空");
        //check endTime
        if(Integer.valueOf(2).equals(reqDto.getUseEffectType()) && reqDto.getEffectEndTime() == null){
            throw new BizException("截至有效期不能为空");
        }
        if(Integer.valueOf(2).equals(reqDto.getUseEffectType()) && reqDto.getEffectEndTime().before(new Date())){
            throw new BizException("结束时间必须大于当前时间");
        }
        //check order 从数据库取出来的老返利单
        LambdaQueryWrapper<OrderEo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderEo::getId, reqDto.getId());
        queryWrapper.eq(BaseEo::getDr, 0);
        // Only rows that are not logically deleted are found; a missing or deleted id is refused.
        OrderEo oldOrderEo = orderV2Das.getMapper().selectOne(queryWrapper);
        Assert.notNull(oldOrderEo, "100000", "折扣充值单不存在");
        //构造修改的返利单（包括老返利单的返利单号）
        OrderEo orderEo = new OrderEo();
        DtoHelper.dto2Eo(reqDto, orderEo);
        // The order number always comes from the stored row, so a number sent in the request
        // cannot change it.
        orderEo.setRebateNo(oldOrderEo.getRebateNo());
        //组织结构id，名称
        if (null != reqDto.getOrganizationId() && StringUtils.isEmpty(reqDto.getOrganizationName())) {
            //如果传进来的是默认组织，直接填入默认组织
            if (reqDto.getOrganizationId().equals(0L)) {
                // Organization id 0 is named locally without a remote call; any other id is
                // resolved remotely, and only when the request sends an id without a name.
                orderEo.setOrganizationName("默认组织");
            } else {
                RestResponse<OrgAndOrgInfoRespDto> orgAndOrgInfoRespDtoRestResponse = organizationQueryApi.queryOrgAndOrgInfo(reqDto.getOrganizationId());
                OrgAndOrgInfoRespDto orgAndOrgInfoRespData = orgAndOrgInfoRespDtoRestResponse.getData();
                if (null != orgAndOrgInfoRespData && null != orgAndOrgInfoRespData.getOrganizationDto()) {
                    orderEo.setOrganizationName(orgAndOrgInfoRespData.getOrganizationDto().getName());
                }
            }
        }
        //如果返利类型是长期有效，把结束时间设置为空
        if (Integer.valueOf(1).equals(reqDto.getUseEffectType())) {
            orderEo.setEffectEndTime(null);
        }
        //如果原状态为驳回，点击保存设置状态为待审核
        if (RebateOrderStatusEnum.AUDIT_REJECT.getCode().equals(reqDto.getStatus())) {
            // The status checked here is the one the caller sends, not the stored one, so the
            // client must send back the current status for a rejected order to return to audit.
            orderEo.setStatus(RebateOrderStatusEnum.WAIT_AUDIT.getCode());
        }
        //如果老订单为过期，被修改期限为长期有效或大于当前时间 ，改状态为已发放
        boolean isUseOrder = RebateOrderStatusEnum.EXPIRED.getCode().equals(oldOrderEo.getStatus())
                && (Integer.valueOf(1).equals(reqDto.getUseEffectType()) || reqDto.getEffectEndTime().after(new Date()));
        // The stored status decides this flag. Example: a stored order with status expired, edited
        // to type 2 with an end date next month, gives true, as does one edited to type 1; a
        // stored order awaiting issue gives false whatever the new dates are. The flag is reused
        // after the update to restore the account balance.
        if(isUseOrder){
            // When both cases apply, this issued status overrides the awaiting-audit status set
            // just above.
            orderEo.setStatus(RebateOrderStatusEnum.ISSUED.getCode());
        }
        // updateSelective skips null fields, so the end date of a long-term order is cleared with the
        // expiry task below.
        orderV2Das.updateSelective(orderEo);
        //删除原有附件
        AttachmentEo attachementEo = new AttachmentEo();
        // Deletes by business id and business type, which removes every attachment of this order
        // before the new list is inserted; a null or empty list in the request therefore leaves
        // the order with no attachments.
        attachementEo.setBusinessId(reqDto.getId());
        attachementEo.setBusinessType(BusinessTypeEnum.REBATE_ORDER.getType());
        attachmentDas.delete(attachementEo);
        //保存新附件
        saveAttachements(reqDto.getAttachements(), reqDto.getId());
        //效期调整，调整余额
        if(isUseOrder){
            // The stored row is passed, so the amount restored to the account is the order's
            // remaining balance as it was before this edit.
            adjustmentEffect(oldOrderEo);
        }
        //过期定时任务
        if(Integer.valueOf(2).equals(orderEo.getUseEffectType()) && orderEo.getEffectEndTime() != null){
           // Rebuilding the task on every save of a type-2 order keeps the scheduled time in step
           // with the edited end date, even when the date did not change.
           refreshOrderTask(orderEo);
        } else if (Integer.valueOf(1).equals(orderEo.getUseEffectType())) {
            //长期有效：清空结束时间，删除原过期定时任务
            orderV2Das.getMapper().update(null, new LambdaUpdateWrapper<OrderEo>().eq(OrderEo::getId, orderEo.getId()).set(OrderEo::getEffectEndTime, null));
            this.deleteRebateOrderTask(orderEo.getId());
        }
    }

    /**
     * 效期调整，恢复返利单余额
     *
     * @param orderEo
     */
    private void adjustmentEffect(OrderEo orderEo){
        // Uses the stored order's remaining balance; if it is null it falls back to the full rebate
        // amount. Zero means there is nothing to restore.
        BigDecimal adjustmentAmount = orderEo.getBalance() != null ?
                orderEo.getBalance() : orderEo.getRebateAmount();
        if(adjustmentAmount.compareTo(BigDecimal.ZERO) == 0){
            logger.info("[效期调整],充值单剩余金额等于0，不处理");
            return;
        }
        // 查询
        BalanceEo balanceEo = balanceDas.queryCustomerAccountByUserId(orderEo.getUserId());
        Assert.notNull(balanceEo, "100000", "折扣账户不存在");
        // 账户调整
        int row = balanceDas.releaseBalanceByCAS(balanceEo.getId(), balanceEo.getVersion(), adjustmentAmount);
        Assert.isTrue(row == 1, "100000", "折扣账户更新失败");
        // 记录日志
        RebateDetailEo rebateDetailEo = new RebateDetailEo();
        rebateDetailEo.setRebateAccountNo(balanceEo.getRebateAccountNo());
        rebateDetailEo.setUserId(balanceEo.getUserId());
        rebateDetailEo.setUserName(balanceEo.getUserName());
        rebateDetailEo.setUserType(balanceEo.getUserType());
        rebateDetailEo.setChangeAmount(adjustmentAmount);
        // The snapshot is computed from the balance read before the update. Example: an account
        // read at 100 with 30 restored records a change of 30 and a snapshot of 130.
        rebateDetailEo.setBalanceSnapshot(balanceEo.getBalance().add(adjustmentAmount));
        rebateDetailEo.setType(RebateTypeEnum.ADJUSTMENT_EFFECT.getType().toString());
        rebateDetailEo.setBusinessNo(orderEo.getRebateNo());
        rebateDetailDas.insert(rebateDetailEo);
    }

    /**
     * 刷新定时任务
     *
     * @param orderEo
     */
    private void refreshOrderTask(OrderEo orderEo){
        // Delete runs before create so that the new task, which reuses the same name, is not found
        // and removed by the delete step.
        this.deleteRebateOrderTask(orderEo.getId());
        this.createOrderTask(orderEo);
    }

    /**
     * 删除返利单定时任务
     *
     * @param id
     */
    private void deleteRebateOrderTask(Long id){
        // Queries the scheduler for tasks carrying this order's task name, reading the first page
        // of up to 10 results. Each enabled task is disabled before it is removed, and tasks in
        // any other state are removed directly. When nothing matches, no call beyond the query is
        // made.
        TaskQueryReqDto forQuery = new TaskQueryReqDto();
        forQuery.setTaskName(TASK_NAME_PRE + id);
        List<TaskQueryRespDto> taskList = taskQueryApi.queryByPage(JSON.toJSONString(forQuery),1, 10)
                .getData().getList();
        if(CollectionUtils.isNotEmpty(taskList)){
            taskList.forEach(task->{
                if (Objects.equals(task.getStatus(), TaskStatusEnum.ENABLE.getCode())) {
                    taskApi.disableById(task.getId(), "{}");
                }
                taskApi.removeById(task.getId(), "{}");
            });
        }
    }

    /**
     * 保存附件
     *
     * @param attachments
     * @param businessId
     */
    private void saveAttachements(List<AttachmentAddReqDto> attachments, Long businessId) {
        // Does nothing for a null or empty list. Each attachment is tagged with the rebate-order
        // business type and the given id, which is what modifyOrder deletes by and what
        // queryOrderById reads by.
        if (CollectionUtils.isNotEmpty(attachments)) {
            List<AttachmentEo> attachmentEos = new ArrayList<>();
            DtoHelper.dtoList2EoList(attachments, attachmentEos,  AttachmentEo.class);
            attachmentEos.forEach(bean->{
                bean.setBusinessType(BusinessTypeEnum.REBATE_ORDER.getType());
                bean.setBusinessId(businessId);
            });
            attachmentDas.insertBatch(attachmentEos);
        }
    }

    /**
     * Logically deletes the listed orders that are not already deleted. Ids that match no live row
     * are ignored, but the call fails when none match. If any matched order is neither awaiting
     * issue nor rejected, the assertion throws and the transaction rolls back the deletions and
     * task removals made for earlier orders in the list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeOrder(List<Long> ids) {
        LambdaQueryWrapper<OrderEo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(OrderEo::getId, ids);
        queryWrapper.eq(BaseEo::getDr, 0);
        List<OrderEo> orderEos = orderV2Das.getMapper().selectList(queryWrapper);
        Assert.isTrue(CollectionUtils.isNotEmpty(orderEos), "100000", "折扣充值单记录不存在");

        for (OrderEo orderEo : orderEos) {
            Assert.isTrue(RebateOrderStatusEnum.WAIT_ISSUE.getCode()
                            .equals(orderEo.getStatus())
                            || RebateOrderStatusEnum.AUDIT_REJECT.getCode().equals(orderEo.getStatus()),
                    "100000", "待发放/审核不通过才能删除");
            //定时任务
            if(RebateOrderStatusEnum.WAIT_ISSUE.getCode().equals(orderEo.getStatus())
                    || RebateOrderStatusEnum.AUDIT_REJECT.getCode().equals(orderEo.getStatus())){
                this.deleteRebateOrderTask(orderEo.getId());
            }
            orderV2Das.logicDeleteById(orderEo.getId());
        }
    }

    @Override
    public OrderRespDto queryOrderById(Long id) {
        // Returns null when no row has this id. Policy and category names are filled only when
        // their ids are set and the referenced rows exist; otherwise those names stay empty.
        OrderEo orderEo = orderV2Das.selectByPrimaryKey(id);
        if(orderEo == null) {
            return null;
        }
        OrderRespDto orderRespDto = new OrderRespDto();
        DtoHelper.eo2Dto(orderEo,orderRespDto);
        if (null != orderRespDto.getPolicyId()) {
            //策略名称
            PolicyEo policyEo = policyDas.selectByPrimaryKey(orderRespDto.getPolicyId());
            if (null != policyEo) {
                orderRespDto.setPolicyName(policyEo.getName());
            }
        }
        //分类名称
        if (null != orderRespDto.getCategoryId()) {
            CategoryEo categoryEo = categoryDas.selectByPrimaryKey(orderRespDto.getCategoryId());
            if (null != categoryEo) {
                orderRespDto.setCategoryName(categoryEo.getName());
            }
        }
        //驳回原因 查询返利单审核明细
        RebateOrderAuditEo queryRebateOrderAuditEo = new RebateOrderAuditEo();
        queryRebateOrderAuditEo.setRebateNo(orderEo.getRebateNo());
        // Sorting the audit rows newest first makes the first element the latest audit, whose
        // description is returned as the rejection reason; an order never audited gets no
        // description.
        queryRebateOrderAuditEo.setOrderByDesc("create_time");
        List<RebateOrderAuditEo> rebateOrderAuditEos = rebateOrderAuditDas.select(queryRebateOrderAuditEo);
        if (CollectionUtils.isNotEmpty(rebateOrderAuditEos)) {
            orderRespDto.setAuditDesc(rebateOrderAuditEos.get(0).getAuditDesc());
        }
        // Attachments are read back with the same rebate-order business type that saveAttachements
        // stores them under.
        orderRespDto.setAttachments(attachmentService.getPolicyAttachment(orderRespDto.getId(), BusinessTypeEnum.REBATE_ORDER.getType()));
        return orderRespDto;
    }

    @Override
    public PageInfo<OrderRespDto> queryOrderByPage(OrderQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        // Defaults the organization to the gateway's current one; the resolved organization's name
        // is then set on every returned row, replacing the name stored on each order.
        if(reqDto.getOrganizationId() == null){
            reqDto.setOrganizationId(organizationGateway.getOrganizationId());
        }
        OrgAdvDetailRespDto orgAdvDetailRespDto = null;
        if (reqDto.getOrganizationId() != null) {
            orgAdvDetailRespDto = organizationGateway.queryOrgInfo(reqDto.getOrganizationId());
        }
        PageInfo<OrderRespDto> dtoPageInfo = new PageInfo<>();
        List<Long> customerIds = new ArrayList<>();
        List<Long> policyIds = new ArrayList<>();
        List<SqlFilter> orderSqlFilters = new ArrayList<>();
        OrderEo orderEo = new OrderEo();
        DtoHelper.dto2Eo(reqDto, orderEo);
        //客户名称
        if (StringUtils.isNotBlank(reqDto.getKeyword())) {
            JSONObject filter = new JSONObject();
            filter.put("keyword", reqDto.getKeyword());
            // The customer keyword search fetches every match in a single page of
            // Integer.MAX_VALUE rows and turns the ids into a user_id IN filter; when nothing
            // matches, an empty page is returned without querying orders.
            RestResponse<PageInfo<CustomerRespDto>> pageInfoRestResponse = customerQueryApi.queryByPage(filter.toJSONString(),1,Integer.MAX_VALUE);
            PageInfo<CustomerRespDto> pageInfo = RestResponseHelper.extractData(pageInfoRestResponse);
            if(CollectionUtils.isNotEmpty(pageInfo.getList())){
                customerIds = pageInfo.getList().stream()
                        .map(CustomerRespDto::getId).collect(Collectors.toList()) ;
            }
            if(CollectionUtils.isEmpty(customerIds)){
                return dtoPageInfo;
            }
        }
        //策略名称
        if (StringUtils.isNotEmpty(reqDto.getPolicyName())) {
            PolicyEo queryPolicyEo = new PolicyEo();
            List<SqlFilter> dtoSqlList = new ArrayList<>();
            // Policy names are matched with a LIKE wildcard on both sides; as with customers, no
            // matching policy ends the search with an empty page.
            dtoSqlList.add(SqlFilter.like("name", "%" + reqDto.getPolicyName() + "%"));
            queryPolicyEo.setSqlFilters(dtoSqlList);
            List<PolicyEo> policyEos = policyDas.select(queryPolicyEo);
            if (CollectionUtils.isNotEmpty(policyEos)) {
                policyIds = policyEos.stream().map(BaseEo::getId).collect(Collectors.toList());
            }

            if(CollectionUtils.isEmpty(policyIds)){
                return dtoPageInfo;
            }
        }

        if(CollectionUtils.isNotEmpty(customerIds)){
            orderSqlFilters.add(SqlFilter.in("user_id", customerIds));
            // Once the customer filter is set, the user name copied from the request is cleared,
            // so a name sent together with a keyword does not narrow the result any further.
            orderEo.setUserName(null);
        }
        if(CollectionUtils.isNotEmpty(policyIds)){
            orderSqlFilters.add(SqlFilter.in("policy_id", policyIds));
        }
        // Both create-time bounds are inclusive, being greater-or-equal and less-or-equal.
        if(null != reqDto.getBeginTime()){
            orderSqlFilters.add(SqlFilter.ge("create_time", reqDto.getBeginTime()));
        }

        if(null != reqDto.getEndTime()){
            orderSqlFilters.add(SqlFilter.le("create_time", reqDto.getEndTime()));
        }
        //查询分类树在范围内的 orderEo 的 categoryID与关联
        if (reqDto.getCategoryId() != null){
            // The chosen category and every id that selectSubCategoryIds adds to this list are
            // matched, so orders in descendant categories are included; the single-category field
            // is cleared so that it does not restrict the result to the parent alone.
            List<Long> allCategoryId = new ArrayList<>();
            allCategoryId.add(reqDto.getCategoryId());
            categoryDas.selectSubCategoryIds(reqDto.getCategoryId(), allCategoryId);
            orderSqlFilters.add(SqlFilter.in("category_id", allCategoryId));
            orderEo.setCategoryId(null);
        }
        if(CollectionUtils.isNotEmpty(orderSqlFilters)){
            orderEo.setSqlFilters(orderSqlFilters);
        }
        //默认设置为创建时间降序
        List<OrderRespDto> dtoList = new ArrayList<>();
        orderEo.setOrderByDesc("create_time");
        PageInfo<OrderEo> eoPageInfo = orderV2Das.selectPage(orderEo,pageNum,pageSize);
        // Paging fields are copied from the entity page, while the list and the navigation numbers
        // are excluded because the list is rebuilt as DTOs below.
        CubeBeanUtils.copyProperties(dtoPageInfo,eoPageInfo,new String[]{"list","navigatepageNums"});
        DtoHelper.eoList2DtoList(eoPageInfo.getList(),dtoList, OrderRespDto.class);
        if(CollectionUtils.isNotEmpty(dtoList)){
            Map<Long, List<PolicyEo>> policyEosMap = null;
            Map<Long, List<CategoryEo>> categoryEosMap = null;
            //处理外键
            List<Long> policyIdsResp = dtoList.stream().filter(item -> null != item.getPolicyId())
                    .map(OrderRespDto::getPolicyId).distinct().collect(Collectors.toList());
            List<Long> categoryIdsResp = dtoList.stream().filter(item -> null != item.getCategoryId())
                    .map(OrderRespDto::getCategoryId).distinct().collect(Collectors.toList());
            // Customer codes for the whole page are fetched in one batch call; when the service
            // returns the same id twice, the first code is kept.
            List<Long> customerIdList = dtoList.stream().map(OrderRespDto::getUserId).distinct().collect(Collectors.toList());
            Map<Long, String> customerCodeMap = Maps.newHashMap();
            if (CollectionUtils.isNotEmpty(customerIdList)) {
                List<CustomerRespDto> customerRespDtos = RestResponseHelper.extractData(customerExtQueryApi.queryListByCustomerIds(customerIdList));
                customerCodeMap = customerRespDtos.stream()
                        .collect(Collectors.toMap(BaseRespDto::getId, CustomerRespDto::getCode, (e1, e2) -> e1));
            }
            if(CollectionUtils.isNotEmpty(policyIdsResp)){
                // Policies and categories are each loaded in one query and grouped by id, so every
                // row's name comes from a map lookup rather than a query per row; the helpers
                // return null when nothing is found, which the null checks in the loop allow for.
                policyEosMap = queryPolicyEosByIds(policyIdsResp);
            }
            if(CollectionUtils.isNotEmpty(categoryIdsResp)) {
                categoryEosMap = queryCategoryEoByIds(categoryIdsResp);
            }
            for(OrderRespDto bean : dtoList){
                if(orgAdvDetailRespDto != null){
                    bean.setOrganizationName(orgAdvDetailRespDto.getName());
                }
                if(null != policyEosMap && CollectionUtils.isNotEmpty(policyEosMap.get(bean.getPolicyId()))){
                    bean.setPolicyName(policyEosMap.get(bean.getPolicyId()).get(0).getName());
                }
                if(null != categoryEosMap && CollectionUtils.isNotEmpty(categoryEosMap.get(bean.getCategoryId()))){
                    bean.setCategoryName(categoryEosMap.get(bean.getCategoryId()).get(0).getName());
                }
                bean.setCustomerCode(customerCodeMap.get(bean.getUserId()));
                /** 已使用金额赋值 */
                BigDecimal usedBalance = BigDecimal.ZERO;
                if(bean.getBalance() != null){
                    // Used amount = rebate amount − remaining balance. Example: 500 recorded with
                    // 120 left gives 380 used; a null balance counts as nothing used.
                    usedBalance = bean.getRebateAmount().subtract(bean.getBalance());
                }
                bean.setUsedbalance(usedBalance);
                /** 返利单过期状态 */
                String effectStatus = "否";
                // A row is flagged expired when its end date has passed, whatever its stored
                // status; rows with no end date are not flagged.
                if(bean.getEffectEndTime() != null && bean.getEffectEndTime().before(new Date())){
                    effectStatus = "是";
                }
                bean.setEffectStatus(effectStatus);
            }

        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * Loads the categories with an id IN filter and groups them by id; returns null rather than an
     * empty map when none match.
     */
    private Map<Long, List<CategoryEo>> queryCategoryEoByIds(List<Long> categoryIdsResp) {
        CategoryEo queryCategoryEo = new CategoryEo();
        List<SqlFilter> sqlFilters = new ArrayList<>();
        sqlFilters.add(SqlFilter.in("id",categoryIdsResp));
        queryCategoryEo.setSqlFilters(sqlFilters);
        List<CategoryEo> categoryEos = categoryDas.select(queryCategoryEo);
        return CollectionUtils.isNotEmpty(categoryEos) ?
                categoryEos.stream().collect(Collectors.groupingBy(BaseEo::getId)) : null;
    }

    /**
     * Same lookup for policies: one id IN query grouped by id, and null when no policy matches.
     */
    private Map<Long, List<PolicyEo>> queryPolicyEosByIds(List<Long> policyIdsResp) {
        PolicyEo queryPolicyEo = new PolicyEo();
        List<SqlFilter> sqlFilters = new ArrayList<>();
        sqlFilters.add(SqlFilter.in("id",policyIdsResp));
        queryPolicyEo.setSqlFilters(sqlFilters);
        List<PolicyEo> policyEos = policyDas.select(queryPolicyEo);
        return CollectionUtils.isNotEmpty(policyEos) ?
                policyEos.stream().collect(Collectors.groupingBy(BaseEo::getId)) : null;
    }

    /**
     * Writes an audit row for each listed order and moves the order to awaiting issue on pass or
     * to rejected otherwise, all in one transaction. Orders are found by order number, and an
     * unknown number throws and rolls back every order audited before it in the list. The
     * request's single audit status and description apply to every listed order, and a null or
     * empty list does nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void auditRebateOrder(OrderAuditReqDto reqDto) {

        if(CollectionUtils.isNotEmpty(reqDto.getOrderModifyReqDtos())){
            reqDto.getOrderModifyReqDtos().stream().forEach(bean ->{
                    //根据rebeaNo 修改
                    OrderEo queryOrderEo = new OrderEo();
                    queryOrderEo.setRebateNo(bean.getRebateNo());
                    OrderEo orderEo = orderV2Das.selectOne(queryOrderEo);
                    if(null  == orderEo){
                        throw new BizException(RebateExceptionCode.REBATE_ORDER_NOT_EXISTS.getCode(), RebateExceptionCode.REBATE_ORDER_NOT_EXISTS.getMsg());
                    }
                    //返利单审核
                    RebateOrderAuditEo rebateOrderAuditEo = new RebateOrderAuditEo();
                    //审核状态
                    rebateOrderAuditEo.setAuditStatus(reqDto.getAuditStatus());
                    //审核原因
                    rebateOrderAuditEo.setAuditDesc(reqDto.getAuditDesc());
                    //审核时间
                    rebateOrderAuditEo.setAuditTime(new Date());
                    //折扣单号
                    rebateOrderAuditEo.setRebateNo(bean.getRebateNo());
                    //审核人
                    rebateOrderAuditEo.setAuditor(context.userName());
                    rebateOrderAuditDas.insert(rebateOrderAuditEo);

                    // The balance is taken from the request's actual amount before the pass or
                    // reject branch, so a rejected order gets it as well. When the request has no
                    // actual amount, the value is null and updateSelective leaves the stored
                    // balance as it was, while on pass the actual amount falls back to the
                    // recorded amount.
                    orderEo.setBalance(bean.getActualAmount ());
                    //如果审核通过 返利单状态应改为待发放 审核不通过，应变成驳回
                    if (AuditStatusEnum.PASS.getCode().equals(reqDto.getAuditStatus())) {
                        //实际金额默认等于 记录金额
                        orderEo.setActualAmount(null != bean.getActualAmount() ? bean.getActualAmount() : orderEo.getRebateAmount());
                        orderEo.setStatus(RebateOrderStatusEnum.WAIT_ISSUE.getCode());
                    } else {
                        orderEo.setStatus(RebateOrderStatusEnum.AUDIT_REJECT.getCode());
                    }
                    //审核时间
                    orderEo.setAuditTime(new Date());
                    //修改返利单
                    orderV2Das.updateSelective(orderEo);
            });
        }
    }

    /**
     * 返利单发放
     *
     * @param ids
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void issueRebate(String ids) {
        // Ids arrive as a comma-separated string, and each is parsed with Long.parseLong, so a
        // blank or non-numeric entry throws NumberFormatException and rolls back every order
        // issued earlier in the same call.
        String[] idList = ids.split(",");
        //逐单加锁
        for (String id : idList) {
            // Each order is locked under a key built from its id before it is read, so two
            // concurrent calls for the same id do not both read it as awaiting issue; the lock is
            // released in the finally block even when issuing throws.
            Mutex lock = lockService.lock(this.getClass().getSimpleName(), "rebate_balance_lock:" + id, 2000, 1000, TimeUnit.MILLISECONDS);
            try {
                //check order
                OrderEo queryOrderEo = new OrderEo();
                queryOrderEo.setId(Long.parseLong(id));
                OrderEo orderEo = orderV2Das.selectOne(queryOrderEo);
                if (Objects.isNull(orderEo)) {
                    throw new BizException(RebateExceptionCode.REBATE_ORDER_NOT_EXISTS.getCode(), RebateExceptionCode.REBATE_ORDER_NOT_EXISTS.getMsg());
                }
                //check account
                if (StringUtils.isEmpty(orderEo.getRebateAccountNo())) {
                    throw new BizException(RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getCode(), RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getMsg());
                }
                //orderBalance
                orderEo.setBalance(orderEo.getActualAmount());
                // Only orders awaiting issue are issued; others (already issued, expired, awaiting
                // audit) are skipped silently, so calling this again for the same id posts nothing
                // more. Orders with a zero rebate amount are skipped as well, but they are not marked
                // as issued.
                if (RebateOrderStatusEnum.WAIT_ISSUE.getCode().equals(orderEo.getStatus())) {
                    // Example: a recorded amount of 500 goes through the increase branch, and −80
                    // goes through the decrease branch after the effect-type check below.
                    if (orderEo.getRebateAmount().compareTo(BigDecimal.ZERO) > 0) {
                        //加
                        issueRebate(orderEo, true, orderEo.getType(), orderEo.getRebateNo());
                    } else if (orderEo.getRebateAmount().compareTo(BigDecimal.ZERO) < 0) {
                        // A negative order with a fixed end date (type 2) is refused; long-term
                        // orders and any other effect type are issued.
                        if ("2".equals(orderEo.getUseEffectType() + "")) {
                            throw new BizException(RebateV2ExceptionCode.DEDUCTION_ORDER_ONLY_LONG_TIME.getCode(), RebateV2ExceptionCode.DEDUCTION_ORDER_ONLY_LONG_TIME.getMsg());
                        }
                        //减
                        issueRebate(orderEo, false, orderEo.getType(), orderEo.getRebateNo());
                    }
                }
            } finally {
                // 释放锁
                lockService.unlock(lock);
            }
        }
    }

    /**
     * 若存在余额与发放金额正好相抵的充值单，只返回该单，否则返回原集合
     *
     * @param data
     * @param orderBalance
     * @return
     */
    private List<OrderEo> dataGrooming(List<OrderEo> data, BigDecimal orderBalance) {
        //判断集合中是否存在余额与发放金额互为相反数的记录
        for (OrderEo eo : data) {
            // Example: issuing an order with balance 200 against open orders with balances −50 and
            // −200 returns only the −200 order, so the two cancel in one step. Without an exact
            // match the whole list is returned in its original order.
            if (eo.getBalance().add(orderBalance).compareTo(BigDecimal.ZERO) == 0) {
                List<OrderEo> resList = new ArrayList<>();
                resList.add(eo);
                return resList;
            }
        }
        return data;
    }


    /**
     * 发放
     *
     * @param orderEo
     * @param isIncrease true 增加, false 减少
     * @param rebateType
     * @param rebateDetailBusinessNo
     */
    public void issueRebate(OrderEo orderEo, Boolean isIncrease, Integer rebateType, String rebateDetailBusinessNo) {
        // Offsets this order's balance against the same user's orders that selectByUserId returns,
        // then moves the account by the order's actual amount, writes a detail row and marks the
        // order issued with new effect dates. The caller must set the order's balance beforehand,
        // because the offset starts from it. isIncrease is passed to selectByUserId and also
        // decides how each pair of balances is settled.
        List<OrderEo> orderEos = orderV2Das.selectByUserId(orderEo.getUserId(), isIncrease);
        // With no other orders returned, the offset loop is skipped and only the account change,
        // the detail row and the order update run.
        if (orderEos.size() > 0) {
            // 与该用户的其他充值单逐笔冲抵，直到本单余额为0
            List<OrderEo> orderEosData = dataGrooming(orderEos, orderEo.getBalance());
            for (OrderEo eo : orderEosData) {
                //订单对象余额
                BigDecimal orderEoBalance = orderEo.getBalance();
                //最后的余额 = 待发放记录余额 + 订单余额
                //orderEo 剩余金额 + 其他充值单金额
                BigDecimal lastBalance = orderEo.getBalance().add(eo.getBalance());
                //其他充值单余额
                BigDecimal balanceOld = eo.getBalance();
                // Example for an increase: this order at 300 against another at −100 gives
                // lastBalance 200, so this order keeps 200 and the other drops to 0; against −500
                // it gives −200, so this order drops to 0 and the other keeps −200. A decrease
                // mirrors this: this order at −300 against 100 leaves −200 here and 0 there.
                if (isIncrease) {
                    // 增加：剩余发放金额为正数
                    if (lastBalance.compareTo(BigDecimal.ZERO) > 0) {
                        //orderEo 余额赋值
                        orderEo.setBalance(lastBalance);
                        eo.setBalance(BigDecimal.ZERO);
                    } else {
                        orderEo.setBalance(BigDecimal.ZERO);
                        eo.setBalance(lastBalance);
                    }
                } else {
                    // 减少：剩余发放金额为负数
                    if (lastBalance.compareTo(BigDecimal.ZERO) > 0) {
                        orderEo.setBalance(BigDecimal.ZERO);
                        eo.setBalance(lastBalance);
                    } else {
                        eo.setBalance(BigDecimal.ZERO);
                        orderEo.setBalance(lastBalance);

                    }
                }
                // Each counterpart order is saved as soon as its step is settled, while the issued
                // order itself is saved once at the end of the method.
                orderV2Das.update(eo);
                RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
                rebateUseLogEo.setRebateNo(eo.getRebateNo());
                rebateUseLogEo.setOrderNo(orderEo.getRebateNo());
                // Two use-log rows are written per step, one from each order's side, each holding
                // the negated change in that order's balance. Example: a counterpart going from
                // −100 to 0 logs 100, and this order going from 300 to 200 logs −100.
                rebateUseLogEo.setRebateUseAmount(balanceOld.subtract(eo.getBalance()).negate());
                rebateUseLogEo.setBusinessNo(orderEo.getRebateNo());
                rebateUseLogEo.setChangeType(ChangeTypeEnum.OFFSET_DIKOU.toCode());
                rebateUseLogEo.setOldOrderBalance(balanceOld);
                rebateUseLogEo.setNewOrderBalance(eo.getBalance());
                rebateUseLogEo.setRemark("冲抵折扣充值单[" + rebateUseLogEo.getBusinessNo() + "]金额[" + rebateUseLogEo.getRebateUseAmount() + "]元");
                rebateUseLogDas.insert(rebateUseLogEo);

                RebateUseLogEo originalRebateUseLog = new RebateUseLogEo();
                originalRebateUseLog.setRebateNo(orderEo.getRebateNo());
                originalRebateUseLog.setOrderNo(eo.getRebateNo());
                originalRebateUseLog.setRebateUseAmount(orderEoBalance.subtract(orderEo.getBalance()).negate());
                originalRebateUseLog.setBusinessNo(eo.getRebateNo());
                originalRebateUseLog.setChangeType(ChangeTypeEnum.OFFSET_DIKOU.toCode());
                originalRebateUseLog.setOldOrderBalance(orderEoBalance);
                originalRebateUseLog.setNewOrderBalance(orderEo.getBalance());
                originalRebateUseLog.setRemark("冲抵折扣充值单[" + originalRebateUseLog.getBusinessNo() + "]金额[" + originalRebateUseLog.getRebateUseAmount() + "]元");
                rebateUseLogDas.insert(originalRebateUseLog);
                //互减后 判断orderEo余额是否为0，如果为0，直接退出
                if (orderEo.getBalance().compareTo(BigDecimal.ZERO) == 0) {
                    // Stops once this order is fully offset; any remaining orders in the list are
                    // left untouched. Otherwise the loop continues with the next order, carrying
                    // the reduced balance.
                    break;
                }
            }
        }
        //account
        BalanceEo queryBalanceEo = new BalanceEo();
        queryBalanceEo.setRebateAccountNo(orderEo.getRebateAccountNo());
        // The account is found by the account number stored on the order, not by user id, so an
        // order without a matching account fails here after the offsets above have been written,
        // and the transaction rolls them back.
        BalanceEo balanceEo = balanceDas.selectOne(queryBalanceEo);
        if (ObjectUtils.isEmpty(balanceEo)) {
            throw new BizException(RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getCode(), RebateExceptionCode.REBATE_ACCOUNT_NOT_EXISTS.getMsg());
        }
        //update account
        BalanceEo upBalanceEo = new BalanceEo();
        upBalanceEo.setId(balanceEo.getId());
        //账务余额
        upBalanceEo.setBalance(balanceEo.getBalance().add(orderEo.getActualAmount()));
        // The offsets above change order balances only; the account moves by the full actual
        // amount whatever was offset. upBalanceEo only carries the computed snapshot, e.g. an
        // account at 1000 with an actual amount of 250 gives 1250.
        balanceDas.releaseBalance(upBalanceEo.getId(), orderEo.getActualAmount());
        //返利单明细
        RebateDetailEo rebateDetailEo = new RebateDetailEo();
        rebateDetailEo.setBusinessNo(rebateDetailBusinessNo);
        rebateDetailEo.setRebateAccountNo(orderEo.getRebateAccountNo());
        rebateDetailEo.setUserId(orderEo.getUserId());
        rebateDetailEo.setUserType(orderEo.getUserType());
        rebateDetailEo.setUserName(orderEo.getUserName());
        //发生额为实际金额
        rebateDetailEo.setChangeAmount(orderEo.getActualAmount());
        rebateDetailEo.setType(rebateType + "");
        // A long-term order's detail row has no expiry; other orders carry the end time the order
        // had before the dates are reset below.
        if ("1".equals(orderEo.getUseEffectType() + "")) {
            //长期有效
            rebateDetailEo.setExpiredTime(null);
        } else {
            rebateDetailEo.setExpiredTime(orderEo.getEffectEndTime());
        }
        rebateDetailEo.setBalanceSnapshot(upBalanceEo.getBalance());
        rebateDetailDas.insert(rebateDetailEo);
        //change order
        orderEo.setStatus(RebateOrderStatusEnum.ISSUED.getCode());
        Calendar now = Calendar.getInstance();
        //生效开始时间
        orderEo.setEffectBeginTime(now.getTime());
        // The end date restarts from the moment of issue: long-term orders get 100 years ahead and
        // type-2 orders with a month count get that many months ahead, both passed through
        // DateUtil.setDateEnd. A type-2 order without a month count keeps the end date it already
        // had.
        if ("1".equals(orderEo.getUseEffectType() + "")) {
            //长期有效(设置100年)
            now.add(Calendar.YEAR, 100);
            orderEo.setEffectEndTime(DateUtil.setDateEnd(now.getTime()));
        } else if ("2".equals(orderEo.getUseEffectType() + "") && null != orderEo.getUseEffectNum()) {
            //有效期
            now.add(Calendar.MONTH, orderEo.getUseEffectNum());
            orderEo.setEffectEndTime(DateUtil.setDateEnd(now.getTime()));
        }
        //发放时间
        orderEo.setIssueTime(new Date());
        orderV2Das.updateSelective(orderEo);
    }


    @Override
    public PageInfo<OrderDetailVO> queryOrderDetailById(Long id, Integer pageNum, Integer pageSize) {
        // PageHelper.startPage applies to the next query on the same thread, so it must stay
        // directly before selectPageListById; the tenant and instance come from the request
        // context.
        PageHelper.startPage(pageNum, pageSize);
        List<OrderDetailVO> result = orderV2Das.selectPageListById(id, context.tenantId(), context.instanceId());

        return new PageInfo<>(result);
    }

    /**
     * Builds and saves an already-issued deduction order for a pre-settlement row: its rebate,
     * actual and remaining amounts are all the negated pay amount, e.g. a pay amount of 80 gives
     * −80 for each. The category and effect settings come from the settlement's policy, and the
     * user type defaults to customer. No account, detail or use-log rows are written by this
     * method.
     */
    @Override
    public OrderEo genNegativeOrder(PreSettlementEo preSettlementEo, BalanceNegativeReqDto negativeBalanceReqDto) {
        //策略
        PolicyEo policyEo = policyDas.selectByPrimaryKey(preSettlementEo.getPolicyId());
        //生成负数折扣单
        OrderEo orderEo = new OrderEo();
        //折扣单号
        String rebateNo = RebateUtil.generateRebateAccountNo("RB");
        orderEo.setRebateNo(rebateNo);
        //返利类型
        orderEo.setType(1);
        //返利单状态
        orderEo.setStatus(RebateOrderStatusEnum.ISSUED.getCode());
        //分类ID
        orderEo.setCategoryId(policyEo.getCategoryId());
        //会员ID
        orderEo.setUserId(preSettlementEo.getUserId());
        //会员名称
        orderEo.setUserName(preSettlementEo.getUserName());
        //用户类型
        orderEo.setUserType(StringUtils.isEmpty(preSettlementEo.getUserType()) ?
                UserTypeEnum.CUSTOMER.toCode() : preSettlementEo.getUserType());
        //有效期数量
        orderEo.setUseEffectNum(policyEo.getUseEffectNum());
        //有效期类型
        orderEo.setUseEffectType(policyEo.getUseEffectType());
        //组织结构id，名称
        orderEo.setOrganizationId(preSettlementEo.getOrgId());
        orderEo.setOrganizationName(preSettlementEo.getOrgName());
        Calendar now = Calendar.getInstance();
        orderEo.setEffectBeginTime(now.getTime());
        //默认先100年
        now.add(Calendar.YEAR, 100);
        if("1".equals(orderEo.getUseEffectType() + "")){
            //长期有效
            now.add(Calendar.YEAR, 100);
        }else if("2".equals(orderEo.getUseEffectType() + "") && null != orderEo.getUseEffectNum()){
            //有效期
            now.add(Calendar.MONTH, orderEo.getUseEffectNum());
        }
        //有效时间
        orderEo.setEffectEndTime(DateUtil.setDateEnd(now.getTime()));
        //充值金额为负，实际金额为负，orderBalance余额为负
        //充值金额
        orderEo.setRebateAmount(BigDecimal.ZERO.subtract(negativeBalanceReqDto.getPayAmount()));
        orderEo.setActualAmount(BigDecimal.ZERO.subtract(negativeBalanceReqDto.getPayAmount()));
        // orderBalance余额
        orderEo.setBalance(BigDecimal.ZERO.subtract(negativeBalanceReqDto.getPayAmount()));
        orderV2Das.insert(orderEo);
        return orderEo;
    }

    /**
     * Reads an Excel sheet into rows, checks every row, and only when all rows pass creates one
     * order per row inside a single manual transaction; otherwise it returns flag false with one
     * message per problem and saves nothing. Each created order goes through addOrder, so it
     * starts awaiting audit, with its type set to 2, and rows without an end date become
     * long-term.
     */
    @Override
    public OrderImportRespDto importOrder(MultipartFile file) {
        OrderImportRespDto orderImportResp = new OrderImportRespDto();
        boolean flag = true;

        List<String> msg = new ArrayList<>();
        ImportParams importParams = new ImportParams();
        // 标题行，表格里的第一行是标题。这儿实际填写的是行数(忽略的行数+标题占用的行数)。一般情况下，表格最上面就是标题
        importParams.setHeadRows(1);
        // With no title rows and one header row, element i of the list is the (i+1)th data row,
        // which is the row number the messages below report.
        importParams.setTitleRows(0);
        importParams.setNeedVerify(false);
        ExcelImportResult<RebateOrderImportVo> result;
        List<RebateOrderImportVo> orderImportVoList;
        HashMap<String, CustomerRespDto> customerRespDtoMap = new HashMap<>();
        HashMap<String, CategoryEo> categoryEoMap = new HashMap<>();
        List<OrderAddReqDto> orderAddReqDtoList = new ArrayList<>();
        List<Long> orderAddRespList = new ArrayList<>();
        try (InputStream inputStream = file.getInputStream()) {
            result = ExcelImportUtil.importExcelMore(inputStream,
                    RebateOrderImportVo.class, importParams);
            orderImportVoList = result.getList();
            // This exception is thrown inside the try, so the catch below replaces it, and an
            // empty sheet reaches the caller with the file-type message.
            if (CollectionUtils.isEmpty(orderImportVoList)) {
                throw new BizException("无法读取 Excel 中的数据，请检查数据是否符合模板格式要求");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException("无法读取 Excel 文件，请检查文件类型");
        }
        // 当前用户所在组织ID
        Long orgId = RestResponseHelper.extractData(customerExtQueryApi.queryCurrentUserOrgId());
        // 一次循环 验证
        for (int i = 0; i < orderImportVoList.size(); i++) {
            RebateOrderImportVo orderImportVo = orderImportVoList.get(i);
            // 判断客户是否存在、是否在该组织树下
            if (StringUtils.isBlank(orderImportVo.getUserCode())) {
                msg.add("第" + (i + 1) + "行，无客户编号，请填写。");
                flag = false;
            } else {
                // Lookups are cached per code, including misses stored as null, so each customer
                // or category code is queried once; a repeated unknown code is reported only on
                // its first row, but flag is already false, so the import still stops.
                if (!customerRespDtoMap.containsKey(orderImportVo.getUserCode())) {
                    RestResponse<CustomerRespDto> customerRestResponse = customerQueryApi.queryByCode(orderImportVo.getUserCode());
                    CustomerRespDto customerRespDto = RestResponseHelper.extractData(customerRestResponse);
                    // A customer must belong to the current user's organization: a code whose
                    // customer has a different merchant id is reported as not existing, the same
                    // as an unknown code.
                    if (customerRespDto == null || !Objects.equals(orgId, customerRespDto.getMerchantId())) {
                        msg.add("第" + (i + 1) + "行，客户编号:" + orderImportVo.getUserCode() + "不存在。");
                        flag = false;
                    }
                    customerRespDtoMap.put(orderImportVo.getUserCode(), customerRespDto);
                }
            }
            // 分类判空，判断是否存在
            if (StringUtils.isBlank(orderImportVo.getCategoryCode())) {
                msg.add("第" + (i + 1) + "行，无分类编号，请填写。");
                flag = false;
            } else {
                if (!categoryEoMap.containsKey(orderImportVo.getCategoryCode())) {
                    CategoryEo categoryCondition = new CategoryEo();
                    categoryCondition.setCode(orderImportVo.getCategoryCode());
                    CategoryEo categoryEo = categoryDas.selectOne(categoryCondition);
                    if (categoryEo == null) {
                        msg.add("第" + (i + 1) + "行，分类编号:" + orderImportVo.getCategoryCode() + "不存在。");
                        flag = false;
                    }
                    categoryEoMap.put(orderImportVo.getCategoryCode(), categoryEo);
                }
            }
            OrderAddReqDto orderAddReqDto = new OrderAddReqDto();
            if (StringUtils.isNotBlank(orderImportVo.getUserCode())) {
                CustomerRespDto customerRespDto = customerRespDtoMap.get(orderImportVo.getUserCode());
                if (customerRespDto != null) {
                    // 客户ID
                    orderAddReqDto.setUserId(customerRespDto.getId());
                    orderAddReqDto.setUserName(customerRespDto.getName());
                }
            }
            if (StringUtils.isNotBlank(orderImportVo.getCategoryCode())) {
                CategoryEo categoryEo = categoryEoMap.get(orderImportVo.getCategoryCode());
                if (categoryEo != null) {
                    // 分类ID
                    orderAddReqDto.setCategoryId(categoryEo.getId());
                }
            }
            if (orderImportVo.getRebateAmount() == null) {
                msg.add("第" + (i + 1) + "行，无折扣金额，请填写。");
                flag = false;
            }
            // flag accumulates across rows, so once any earlier row has failed, the sign and
            // decimal checks are skipped for all later rows; they also never run on a null amount.
            // Example: 12.50 strips to 12.5 (scale 1) and passes, while 1.005 has scale 3 and
            // fails.
            if (flag && orderImportVo.getRebateAmount().compareTo(BigDecimal.ZERO) < 0) {
                msg.add("第" + (i + 1) + "行，折扣金额不得发放负数。");
                flag = false;
            } else if (flag && orderImportVo.getRebateAmount().stripTrailingZeros()
                    .scale() > 2) {
                msg.add("第" + (i + 1) + "行，折扣金额最多填两位小数。");
                flag = false;
            }
            // 返利金额
            orderAddReqDto.setRebateAmount(orderImportVo.getRebateAmount());
            if (StringUtils.isBlank(orderImportVo.getEffectEndTime())) {
                // 长期有效
                orderAddReqDto.setUseEffectType(1);
            } else {
                // 截至日期
                orderAddReqDto.setUseEffectType(2);
                // 结束日期
                Date effectEndTime = DateUtil.parseDate(orderImportVo.getEffectEndTime() + " 23:59:59",DateUtil.EXPORT_PATTERN);
                // The date text has " 23:59:59" appended before parsing, so the order ends at the
                // last second of the given day; a null result from DateUtil.parseDate is reported
                // as a format error.
                if (effectEndTime == null) {
                    msg.add("第" + (i + 1) + "行，时间格式错误，请按照 yyyy-MM-dd 或 yyyy/MM/dd 格式填写。");
                    flag = false;
                } else {
                    // 二次校验：过期时间必须大于当前时间
                    if (effectEndTime.before(new Date())) {
                        msg.add("第" + (i + 1) + "行，过期时间必须大于当前时间。");
                        flag = false;
                    }
                    orderAddReqDto.setEffectEndTime(effectEndTime);
                }
            }
            orderAddReqDto.setType(2);
            orderAddReqDto.setRemark(orderImportVo.getRemark());
            orderAddReqDtoList.add(orderAddReqDto);
        }
        // A single failure in any row blocks the whole import, and the requests built above are
        // discarded.
        if (!flag) {
            orderImportResp.setFlag(false);
            orderImportResp.setMsg(msg);
            return orderImportResp;
        }

        // 开启编程式事务
        TransactionStatus transactionStatus = platformTransactionManager.getTransaction(transactionDefinition);
        try {
            // addOrder is called on this instance directly, so its @Transactional does not apply
            // and this manual transaction is the one in effect. Any runtime error triggers the
            // rollback.
            orderAddReqDtoList.forEach(this::addOrder);
            platformTransactionManager.commit(transactionStatus);
        } catch (RuntimeException e) {
            // 业务错误或其他运行时错误，放弃所有入库实操
            platformTransactionManager.rollback(transactionStatus);
            // Rethrowing after the rollback lets the caller see the original business error, such
            // as a missing account raised by addOrder.
            throw e;
        }

        orderImportResp.setFlag(true);
        return orderImportResp;
    }

    /**
     * Adds to or subtracts from the remaining balance of an issued order and, by the same amount,
     * the account balance. Change type 1 adds and any other value subtracts; for type 2 the amount
     * is first checked against both balances. The amount must be above zero whatever the
     * direction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void manualAdjustment(OrderAdjustmentReqDto orderAdjustmentReqDto) {
        // 检测合法性
        Assert.isTrue(orderAdjustmentReqDto.getAdjustmentAmount().compareTo(BigDecimal.ZERO) > 0,
                "100000", "调整金额必须大于0");
        LambdaQueryWrapper<OrderEo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderEo::getId, orderAdjustmentReqDto.getId());
        queryWrapper.eq(BaseEo::getDr, 0);
        OrderEo orderEo = orderV2Das.getMapper().selectOne(queryWrapper);
        Assert.notNull(orderEo, "100000", "折扣充值单不存在");
        Assert.isTrue(RebateOrderStatusEnum.ISSUED.getCode().equals(orderEo.getStatus()),
                "100000", "已发放状态折扣充值单才能调整");
        LambdaQueryWrapper<BalanceEo> balanceQueryWrapper = new LambdaQueryWrapper<>();
        balanceQueryWrapper.eq(StdBalanceEo::getRebateAccountNo, orderEo.getRebateAccountNo());
        balanceQueryWrapper.eq(BaseEo::getDr, 0);
        BalanceEo balanceEo = balanceDas.getMapper().selectOne(balanceQueryWrapper);
        Assert.notNull(balanceEo, "100000", "折扣账户不存在");
        // 此时检测金额
        checkAfterBalance(orderEo, balanceEo, orderAdjustmentReqDto);
        int orderRow;
        int balanceRow;
        // The order and account versions read above are passed to both updates; if either row
        // changed in between, its update matches no row, the assertions below throw and the
        // transaction rolls back both changes.
        if (Objects.equals(orderAdjustmentReqDto.getChangeType(), 1)) {
            orderRow = orderV2Das.releaseBalanceById(orderEo.getId(), orderAdjustmentReqDto.getAdjustmentAmount(), orderEo.getVersion(), 2);
            balanceRow = balanceDas.releaseBalanceByCAS(balanceEo.getId(), balanceEo.getVersion(), orderAdjustmentReqDto.getAdjustmentAmount());
        } else {
            orderRow = orderV2Das.useBalanceByCAS(orderEo.getId(), orderEo.getVersion(), orderAdjustmentReqDto.getAdjustmentAmount(), 2);
            balanceRow = balanceDas.useBalanceByCAS(balanceEo.getUserId(), balanceEo.getVersion(), orderAdjustmentReqDto.getAdjustmentAmount());
        }
        Assert.isTrue(orderRow == 1, "100000", "充值单更新失败");
        Assert.isTrue(balanceRow == 1, "100000", "折扣账户更新失败");
        // 记录日志
        saveLog(orderEo, balanceEo, orderAdjustmentReqDto);

    }

    /**
     * Writes the order's use-log row and the account's detail row with a signed amount, negated
     * only for change type 2. Example: subtracting 50 from an order with balance 200 and an
     * account at 900 logs −50, a new order balance of 150 and an account snapshot of 850. Both new
     * values come from balances read before the updates.
     */
    private void saveLog(OrderEo orderEo, BalanceEo balanceEo, OrderAdjustmentReqDto orderAdjustmentReqDto) {
        BigDecimal adjustmentAmount = orderAdjustmentReqDto.getAdjustmentAmount();
        String changeType = ChangeTypeEnum.MANUAL_ADJUSTMENT_ADD.toCode();
        String type = RebateTypeEnum.MANUAL_ADJUSTMENT_ADD.getType() + "";
        if (Objects.equals(orderAdjustmentReqDto.getChangeType(), 2)) {
            adjustmentAmount = adjustmentAmount.negate();
            changeType = ChangeTypeEnum.MANUAL_ADJUSTMENT_SUB.toCode();
            type = RebateTypeEnum.MANUAL_ADJUSTMENT_SUB.getType() + "";
        }
        // 充值单使用记录
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        rebateUseLogEo.setRebateNo(orderEo.getRebateNo());
        rebateUseLogEo.setOrderNo("");
        rebateUseLogEo.setRebateUseAmount(adjustmentAmount);
        rebateUseLogEo.setBusinessNo("");
        rebateUseLogEo.setChangeType(changeType);
        rebateUseLogEo.setOldOrderBalance(orderEo.getBalance());
        rebateUseLogEo.setNewOrderBalance(orderEo.getBalance().add(adjustmentAmount));
        rebateUseLogEo.setRemark(orderAdjustmentReqDto.getRemark());
        rebateUseLogDas.insert(rebateUseLogEo);
        // 账户明细
        RebateDetailEo rebateDetailEo = new RebateDetailEo();
        rebateDetailEo.setRebateAccountNo(balanceEo.getRebateAccountNo());
        rebateDetailEo.setUserId(balanceEo.getUserId());
        rebateDetailEo.setUserName(balanceEo.getUserName());
        rebateDetailEo.setUserType(balanceEo.getUserType());
        rebateDetailEo.setChangeAmount(adjustmentAmount);
        rebateDetailEo.setBalanceSnapshot(balanceEo.getBalance().add(adjustmentAmount));
        rebateDetailEo.setType(type);
        rebateDetailEo.setBusinessNo(orderEo.getRebateNo());
        rebateDetailEo.setRemark(orderAdjustmentReqDto.getRemark());
        rebateDetailDas.insert(rebateDetailEo);
    }

    /**
     * Both checks allow reaching exactly zero: an order with balance 50 can be reduced by 50 but
     * not by 50.01, and the same holds for the account.
     */
    private void checkAfterBalance(OrderEo orderEo, BalanceEo balanceEo, OrderAdjustmentReqDto orderAdjustmentReqDto) {
        if (Objects.equals(orderAdjustmentReqDto.getChangeType(), 2)) {
            Assert.isTrue(orderEo.getBalance().compareTo(orderAdjustmentReqDto.getAdjustmentAmount()) >= 0,
                    "100000", "充值单调整后剩余金额不能小于0");
            Assert.isTrue(balanceEo.getBalance().compareTo(orderAdjustmentReqDto.getAdjustmentAmount()) >= 0,
                    "100000", "折扣账户调整后剩余金额不能小于0");
        }
    }

    @Override
    public RebateOrderCountRespDto queryOrderCount(RebateOrderCountReqDto reqDto) {
        // When the query returns nothing, both totals default to zero so the used amount is 0;
        // otherwise used = order amount − remaining balance, e.g. 1000 − 350 = 650.
        RebateOrderCountRespDto rebateOrderCountRespDto = orderV2Das.queryOrderCount(reqDto);
        if (rebateOrderCountRespDto == null) {
            rebateOrderCountRespDto = new RebateOrderCountRespDto();
            rebateOrderCountRespDto.setOrderAmount(BigDecimal.ZERO);
            rebateOrderCountRespDto.setBalance(BigDecimal.ZERO);
        }
        rebateOrderCountRespDto.setUsedBalance(rebateOrderCountRespDto.getOrderAmount().subtract(rebateOrderCountRespDto.getBalance()));
        return rebateOrderCountRespDto;
    }

    /**
     * Pairs each user's negative-balance orders with that user's positive-balance orders and
     * passes each negative order to balanceV2Service.judgeSumType, collecting text lines for the
     * caller. Orders are split per user into F (balance below zero or null) and Z (zero or above).
     * Users lacking either group, and negative orders with a null balance, are reported and
     * skipped.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public List<String> dealNegateMoney(RebateOrderNoOffsetReqDto reqDto) {
        List<String> resList = new ArrayList<>();
        logger.info("开始进行折扣修数:请求参数为={}", reqDto);
        List<OrderEo> waitDealEoList = orderV2Das.dealNegateMoney(reqDto);
        if (CollectionUtils.isEmpty(waitDealEoList)) {
            // The method carries on with the empty list, so this message ends up as the only line
            // returned.
            resList.add("未过期的负数金额折扣单余额已全部处理完毕；");
        }
        // 分用户 分正负
        // userId ===  Map<zhenfuNo, List<OrderEo>>
        Map<Long, Map<String, List<OrderEo>>> userRelMap = waitDealEoList.stream().collect(Collectors.groupingBy(StdOrderEo::getUserId,
                Collectors.groupingBy(e -> {
                    // 负数折扣单 余额小于0（余额为空的也归入负数单，下面提示人工排查）
                    if (e.getBalance() == null || BigDecimal.ZERO.compareTo(e.getBalance()) > 0) {
                        return "F";
                    } else {
                        return "Z";
                    }
                })));
        //按用户进行
        for (Map.Entry<Long, Map<String, List<OrderEo>>> entry : userRelMap.entrySet()) {
            Map<String, List<OrderEo>> zhenfuMap = entry.getValue();
            // The keys are the F and Z labels from the grouping above; a user with only one kind
            // has null for the other, which isEmpty treats as empty.
            List<OrderEo> fuOrderEoList = zhenfuMap.get("F");
            List<OrderEo> zhenOrderEoList = zhenfuMap.get("Z");

            if(CollectionUtils.isEmpty(fuOrderEoList)){
                resList.add("折扣账户userId【 " + entry.getKey() + " 】不存在负金额充值单；");
                continue;
            }else if(CollectionUtils.isEmpty(zhenOrderEoList)){
                resList.add("折扣账户userId【 " + entry.getKey() + " 】的负金额充值单无对应正数充值单进行相抵");
                continue;
            }else{
                for (OrderEo fuEo : fuOrderEoList){
                    if(ObjectUtils.isEmpty(fuEo.getBalance())){
                        resList.add("折扣账户userId【 " + entry.getKey() + " 】的负金额充值单【" + fuEo.getRebateNo() + "】剩余余额balance为空，处理失败请人工排查");
                        continue;
                    }
                    // Zero-balance orders stay in the Z group but are filtered out here, so only
                    // positive balances are offered; the filter runs again for each negative
                    // order.
                    List<OrderEo> dayuZeroList = zhenOrderEoList.stream().filter(e -> e.getBalance()
                            .compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());
                    // resList is also passed in, in addition to receiving the returned text as a
                    // line prefixed with the user id.
                    resList.add("折扣账户userId【 " + entry.getKey() + " 】=" + balanceV2Service.judgeSumType(fuEo, dayuZeroList , resList));
                }
            }
        }
        return resList;
    }
}
