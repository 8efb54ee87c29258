/*
 * Maintains customer rebate accounts and moves rebate money between an account, its rebate orders,
 * use logs and detail ledger entries. The paging, per-organization and usable-amount reads replace
 * the stored account balance with the live figure from selectActualBalanceByUserId. The
 * usable-amount query also applies the rule engine's threshold, ratio and blacklist, then spreads
 * the result across order items. Debits decrement the account and drain rebate orders one after
 * another with version-checked updates; returns reverse those use logs per rebate order; recharges
 * insert a fresh issued rebate order. The debit, return and recharge entry points take a
 * distributed lock and delegate to a same-named method ending in 0, while judgeSumType with
 * updateOrderAndLog offsets a negative rebate order against positive ones.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import cn.hutool.core.lang.Assert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.commons.exceptions.BizException;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.dtyunxi.eo.SqlFilter;
import com.dtyunxi.huieryun.lock.api.ILockService;
import com.dtyunxi.huieryun.lock.api.Mutex;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.ChangeTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateOrderStatusEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RuleUseObjectTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.UserTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceNegativeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalancePayReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnRechargeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderItemInfoDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderRebateAmountQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateUseRuleSearchItemDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceGroupRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalancePayRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRebateAmountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IBalanceService;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IOrderService;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IRuleService;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.impl.gateway.OrganizationGateway;
import com.dtyunxi.yundt.cube.center.rebate.biz.util.RebateUtil;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.BalanceDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateDetailDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.RebateUseLogDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.BalanceEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.StdRebateDetailEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.StdRebateUseLogEo;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.SellerRespDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.ShopBaseDto;
import com.dtyunxi.yundt.cube.center.shop.api.query.ISellerQueryApi;
import com.dtyunxi.yundt.cube.center.shop.api.query.IShopQueryApi;
import com.dtyunxi.yundt.module.context.api.IContext;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceExtRespDto;
import com.yx.tcbj.center.rebate.biz.service.BalanceV2Service;
import com.yx.tcbj.center.rebate.dao.das.OrderV2Das;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring service and exposed through both balance interfaces; all collaborators
 * are field-injected and the class keeps no other state between calls.
 */
@Service
public class BalanceV2ServiceImpl implements BalanceV2Service, IBalanceService {

    private static final Logger logger = LoggerFactory.getLogger(BalanceV2ServiceImpl.class);

    /**
     * Supplies the caller's organization id, used as the default organization filter when paging
     * and as the buyer side when resolving a customer for a shop.
     */
    @Resource
    private OrganizationGateway organizationGateway;

    /**
     * Remote customer service: keyword and id lookups for paging, customer-by-organization
     * resolution for usable-balance queries, and customer and merchant lists for per-organization
     * totals.
     */
    @Resource
    private ICustomerExtQueryApi customerExtQueryApi;

    /**
     * Account rows; its selectActualBalanceByUserId gives the balance derived from rebate orders,
     * which the paging, usable-amount and per-organization reads prefer over the stored balance
     * column.
     */
    @Resource
    private BalanceDas balanceDas;

    /**
     * Detail ledger, written by getRebateDetailEo and by the expired branch of buildLogData, each
     * entry carrying a balance snapshot.
     */
    @Autowired
    private RebateDetailDas rebateDetailDas;

    /**
     * Rebate orders, each holding its own remaining balance and a version used by the
     * version-checked updates in useBalance0 and buildLogData.
     */
    @Resource
    private OrderV2Das orderV2Das;

    /**
     * Use logs linking a rebate order number to a business number with a signed amount: negative
     * for consumption, positive for reversal, and one of each sign for an offset pair.
     */
    @Resource
    private RebateUseLogDas rebateUseLogDas;

    /**
     * Same DAS type as balanceDas; the debit paths read the live balance and run the
     * version-checked and negative-allowed deductions through this field.
     */
    @Autowired
    private BalanceDas rbBalanceDas;

    /**
     * Request context; only its user id is read, in queryBalanceByOrganizationId.
     */
    @Autowired
    private IContext iContext;

    /**
     * Rule engine that picks the use rule for an order; a null result means no limits are applied
     * in queryUsableBalance.
     */
    @Resource
    private IRuleService ruleService;

    /**
     * Creates the negative rebate order in saveNegativeRebate.
     */
    @Resource
    private IOrderService orderService;

    /**
     * Together with sellerQueryApi, maps a shop to its seller and then to the seller's
     * organization id.
     */
    @Resource
    private IShopQueryApi shopQueryApi;

    @Resource
    private ISellerQueryApi sellerQueryApi;

    /**
     * Distributed lock used to serialize balance changes per user, and per refund number for
     * recharges.
     */
    @Resource
    private ILockService lockService;

    /**
     * Concrete order service whose issueRebate is called on the refund recharge order inserted in
     * rechargeBalance0.
     */
    @Resource
    private OrderV2ServiceImpl orderV2Service;

    @Override
    public PageInfo<BalanceExtRespDto> queryBalanceByPage(BalanceQueryReqDto reqDto, Integer pageNum, Integer pageSize) {
        // Request fields become equality criteria on the entity; IN filters for organization and
        // for customers matched by name are added on top.
        BalanceEo balanceEo = new BalanceEo();
        DtoHelper.dto2Eo(reqDto, balanceEo);
        List<SqlFilter> sqlFilters = new ArrayList<>();
        // An explicit organization id in the request wins; otherwise the caller's organization
        // from the gateway is used, and when both are null no organization filter is added.
        if(reqDto.getOrganizationId() == null && organizationGateway.getOrganizationId() != null){
            sqlFilters.add(SqlFilter.in("organization_id",organizationGateway.getOrganizationId()));
        }else if(reqDto.getOrganizationId() != null){
            sqlFilters.add(SqlFilter.in("organization_id",reqDto.getOrganizationId()));
        }
        if (StringUtils.isNotEmpty(reqDto.getUserName())) {
            CustomerSearchReqDto customerSearchReqDto = new CustomerSearchReqDto();
            customerSearchReqDto.setKeyword(reqDto.getUserName());
            // Name matching is delegated to the customer service's keyword search, and the ids it
            // returns become a user_id IN list.
            RestResponse<List<CustomerRespDto>> customerResponse = customerExtQueryApi.queryByList(JSON.toJSONString(customerSearchReqDto));
            logger.info("余额账户搜索:{}", JSON.toJSONString(customerResponse));
            List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(customerResponse);
            // No matching customer means no account can match, so an empty page is returned
            // without querying balances.
            if (!CollectionUtils.isNotEmpty(customerRespDtoList)) {
                return new PageInfo<>();
            } else {
                sqlFilters.add(SqlFilter.in("user_id",customerRespDtoList.stream().map(CustomerRespDto::getId).collect(Collectors.toList())));
            }
        }
        // Once any filter exists, userName is cleared so the name is not also applied as an exact
        // column condition next to the user_id list.
        if (CollectionUtils.isNotEmpty(sqlFilters)) {
            balanceEo.setSqlFilters(sqlFilters);
            balanceEo.setUserName(null);
        }
        balanceEo.setOrderByDesc("update_time");
        PageInfo<BalanceEo> eoPageInfo = balanceDas.selectPage(balanceEo, pageNum, pageSize);
        PageInfo<BalanceExtRespDto> dtoPageInfo = new PageInfo<>();
        // Copies totals and page numbers but not the entity list or navigation array; the list is
        // rebuilt for the DTO type and set at the end.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo, "list", "navigatepageNums");
        List<BalanceExtRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(), dtoList, BalanceExtRespDto.class);
        if (CollectionUtils.isNotEmpty(dtoList)) {
            // 查询每个账户的实际余额
            dtoList.forEach(balanceRespDto -> {
                // The stored balance is replaced by the live balance, costing one extra query per
                // row on the page.
                BigDecimal actualBalance = balanceDas.selectActualBalanceByUserId(balanceRespDto.getUserId());
                balanceRespDto.setBalance(actualBalance);
            });

            // 标记账户是否存在返利明细
            List<String> rebateAccountNos = dtoList.stream()
                    .filter(bean -> StringUtils.isNotEmpty(bean.getRebateAccountNo()))
                    .map(BalanceRespDto::getRebateAccountNo).collect(Collectors.toList());
            // 批量查询返利明细
            Map<String, List<RebateDetailEo>> rebateDetailMap = queryRebateDetailByAccountNos(rebateAccountNos);
            // The map is null when no row has an account number or no details exist; flags are
            // then not set here, otherwise a row's flag is true only if at least one detail exists
            // for its account.
            if (null != rebateDetailMap) {
                dtoList.stream().forEach(bean -> {
                    bean.setFlag(false);
                    if (StringUtils.isNotEmpty(bean.getRebateAccountNo())) {
                        List<RebateDetailEo> rebateDetailEos = rebateDetailMap.get(bean.getRebateAccountNo());
                        if (CollectionUtils.isNotEmpty(rebateDetailEos)) {
                            bean.setFlag(true);
                        }
                    }
                });
            }

            // 查询客户编码
            List<Long> customerIds = dtoList.stream().map(BalanceRespDto::getUserId).distinct().collect(Collectors.toList());
            // Customer codes come from one batch call over the distinct user ids; a user missing
            // from the response gets an empty code rather than null, and with duplicate ids the
            // first response entry wins.
            RestResponse<List<CustomerRespDto>> customerRespDtoResponse = customerExtQueryApi.queryListOnPostByCustomerIds(customerIds);
            List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(customerRespDtoResponse);
            Map<Long, List<CustomerRespDto>> customerMap = customerRespDtoList.stream().collect(Collectors.groupingBy(BaseRespDto::getId));
            dtoList.forEach(bean -> {
                List<CustomerRespDto> dtos = customerMap.get(bean.getUserId());
                if (CollectionUtils.isNotEmpty(dtos)) {
                    bean.setCustomerCode(dtos.get(0).getCode());
                } else {
                    bean.setCustomerCode("");
                }
            });
        }
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    /**
     * 根据返利账户编号批量查询返利详情
     *
     * @param rebateAccountNos 返利账号编号集合
     * @return Map<返利详情 accountNo,List < rebateDetailEo > 返利详情集合>
     */
    private Map<String, List<RebateDetailEo>> queryRebateDetailByAccountNos(List<String> rebateAccountNos) {
        // Returns null, not an empty map, for an empty input list or when nothing matches;
        // otherwise details are grouped by account number, so callers must null-check before
        // calling get.
        if (CollectionUtils.isNotEmpty(rebateAccountNos)) {
            List<SqlFilter> SqlFilters = new ArrayList<SqlFilter>();
            RebateDetailEo rebateDetailEo = new RebateDetailEo();
            SqlFilters.add(SqlFilter.in("rebate_account_no",rebateAccountNos));
            rebateDetailEo.setSqlFilters(SqlFilters);
            List<RebateDetailEo> rebateDetailEos = rebateDetailDas.select(rebateDetailEo);
            if (CollectionUtils.isNotEmpty(rebateDetailEos)) {
                return rebateDetailEos
                        .stream()
                        .collect(Collectors.groupingBy(StdRebateDetailEo::getRebateAccountNo));
            }
        }
        return null;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int judgeSumType(OrderEo fuEo, List<OrderEo> zhenOrderEoList, List<String> resList) {
        // fuEo is the negative rebate order and the list holds positive ones; fuNega is the debt
        // as a positive amount. The return value tells which pass settled the debt, passes being
        // tried in order 1 to 3, and 4 means none cleared it, which includes an empty list.
        BigDecimal fuNega = fuEo.getBalance().negate();
        // Pass 1: an order whose balance equals the debt, e.g. fu -50 against 50, brings both to
        // 0.
        for(OrderEo zhen : zhenOrderEoList){
            if(fuNega.compareTo(zhen.getBalance()) == 0){
                updateOrderAndLog(fuEo, zhen, BigDecimal.ZERO, fuEo.getBalance(), fuEo.getBalance().add(zhen.getBalance()));
                return 1;
            }
        }

        // Pass 2: the first order in list order holding more than the debt absorbs it whole; fu
        // -50 against 80 leaves fu at 0 and that order at 30.
        for(OrderEo zhen : zhenOrderEoList){
            if(fuNega.compareTo(zhen.getBalance()) < 0){
                updateOrderAndLog(fuEo, zhen, BigDecimal.ZERO, fuEo.getBalance(), fuEo.getBalance().add(zhen.getBalance()));
                return 2;
            }
        }

        // Pass 3: positive orders smaller than the debt are drained one after another until one
        // covers the rest. Fu -100 with [30, 80]: 30 brings fu to -70, then 80 covers it leaving
        // 10, and 3 is returned; with [30, 40] fu ends at -30 and 4 is returned.
        for(OrderEo zhen : zhenOrderEoList){
            if(zhen.getBalance().compareTo(BigDecimal.ZERO) > 0){
                // Recomputed on each iteration because updateOrderAndLog writes the reduced debt
                // back into fuEo.
                fuNega = fuEo.getBalance().negate();
                // More debt than this order holds: fu rises by the order's balance, the use amount
                // is minus that balance and the order ends at 0, then the loop moves on.
                if(fuNega.compareTo(zhen.getBalance()) > 0){
                    // 抵扣一笔正单
                    updateOrderAndLog(fuEo, zhen, fuEo.getBalance().add(zhen.getBalance()), zhen.getBalance().negate(), BigDecimal.ZERO);
                } else {
                    updateOrderAndLog(fuEo, zhen, BigDecimal.ZERO, fuEo.getBalance(), fuEo.getBalance().add(zhen.getBalance()));
                    return 3;
                }
            }
        }

        return 4;
    }

    /**
     * Persists both new balances and writes a mirrored pair of OFFSET_DIKOU use logs, each
     * pointing at the other order's number. rebateUseAmount is negative: for fu -50 against 80 it
     * is -50, so fu's log shows +50 from -50 to 0 and the positive order's log shows -50 from 80
     * to 30.
     */
    public void updateOrderAndLog (OrderEo fuEo, OrderEo zhen, BigDecimal fuUpBalance, BigDecimal rebateUseAmount, BigDecimal zhenUpBalance) {
        // 更新负单
        OrderEo fuUpEo = new OrderEo();
        fuUpEo.setId(fuEo.getId());
        fuUpEo.setBalance(fuUpBalance);
        fuUpEo.setUpdatePerson("tcbj-sys");
        orderV2Das.updateSelective(fuUpEo);

        // 负单使用记录
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        rebateUseLogEo.setRebateNo(fuEo.getRebateNo());
        rebateUseLogEo.setOrderNo(zhen.getRebateNo());
        rebateUseLogEo.setRebateUseAmount(rebateUseAmount.negate());
        rebateUseLogEo.setBusinessNo(zhen.getRebateNo());
        rebateUseLogEo.setChangeType(ChangeTypeEnum.OFFSET_DIKOU.toCode());
        // Old balances are read from the passed entities, which is why those entities are only
        // updated at the very end.
        rebateUseLogEo.setOldOrderBalance(fuEo.getBalance());
        rebateUseLogEo.setNewOrderBalance(fuUpEo.getBalance());
        rebateUseLogEo.setRemark("冲抵折扣充值单[" + zhen.getRebateNo() + "]金额[" + rebateUseAmount.negate() + "]元");
        rebateUseLogEo.setCreatePerson("tcbj-sys");
        rebateUseLogEo.setUpdatePerson("tcbj-sys");
        rebateUseLogDas.insert(rebateUseLogEo);

        // 更新正单
        OrderEo zhenUpEo = new OrderEo();
        zhenUpEo.setId(zhen.getId());
        zhenUpEo.setBalance(zhenUpBalance);
        zhenUpEo.setUpdatePerson("tcbj-sys");
        orderV2Das.updateSelective(zhenUpEo);

        // 正单使用记录
        RebateUseLogEo zhenUseLogEo = new RebateUseLogEo();
        zhenUseLogEo.setRebateNo(zhen.getRebateNo());
        zhenUseLogEo.setOrderNo(fuEo.getRebateNo());
        zhenUseLogEo.setRebateUseAmount(rebateUseAmount);
        zhenUseLogEo.setBusinessNo(fuEo.getRebateNo());
        zhenUseLogEo.setChangeType(ChangeTypeEnum.OFFSET_DIKOU.toCode());
        zhenUseLogEo.setOldOrderBalance(zhen.getBalance());
        zhenUseLogEo.setNewOrderBalance(zhenUpEo.getBalance());
        zhenUseLogEo.setRemark("冲抵折扣充值单[" + fuEo.getRebateNo() + "]金额[" + rebateUseAmount + "]");
        zhenUseLogEo.setCreatePerson("tcbj-sys");
        zhenUseLogEo.setUpdatePerson("tcbj-sys");
        rebateUseLogDas.insert(zhenUseLogEo);

        // Mirroring the new balances into the caller's objects lets later iterations of
        // judgeSumType see the reduced debt and drained orders without rereading rows.
        zhen.setBalance(zhenUpEo.getBalance());
        fuEo.setBalance(fuUpEo.getBalance());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long addBalance(BalanceAddReqDto reqDto) {
        // One account per user id and user type: an existing match returns its id, the first if
        // several, and nothing is inserted, so repeated calls create no duplicates.
        BalanceEo queryEo = new BalanceEo();
        queryEo.setUserId(reqDto.getUserId());
        queryEo.setUserType(reqDto.getUserType());
        List<BalanceEo> balanceEos = balanceDas.select(queryEo);
        if (CollectionUtils.isNotEmpty(balanceEos)){
            return balanceEos.get(0).getId();
        }

        BalanceEo balanceEo = new BalanceEo();
        DtoHelper.dto2Eo(reqDto, balanceEo);
        // 生成返利账户号
        String rebateAccountNo = RebateUtil.generateRebateAccountNo("RBA");
        logger.info("addBalance params rebateAccountNo:{}", rebateAccountNo);
        // Account numbers carry the RBA prefix; rebateChargeBalance0 uses the same generator with
        // RB for rebate order numbers.
        balanceEo.setRebateAccountNo(rebateAccountNo);
        balanceDas.insert(balanceEo);
        // The id is read back from the entity after insert.
        return balanceEo.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modifyBalance(BalanceModifyReqDto reqDto) {
        // Copies the request onto an entity and passes it straight to updateSelective, with no
        // existence check or lock.
        BalanceEo balanceEo = new BalanceEo();
        DtoHelper.dto2Eo(reqDto, balanceEo);
        this.balanceDas.updateSelective(balanceEo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeBalance(String ids) {
        // ids is a comma-separated list; each piece is trimmed and parsed, so a blank or
        // non-numeric piece throws NumberFormatException, and because of rollbackFor the deletes
        // made before it are rolled back.
        String[] removeIds = ids.split(",");

        for(int i = 0; i < removeIds.length; ++i) {
            String id = removeIds[i];
            this.balanceDas.logicDeleteById(Long.valueOf(id.trim()));
        }
    }

    @Override
    public BalanceRespDto queryBalanceById(Long id) {
        // Unlike the list queries, this returns the stored balance column without recomputing it;
        // an unknown id yields null.
        BalanceEo balanceEo = balanceDas.selectByPrimaryKey(id);
        if (balanceEo == null) {
            return null;
        }
        BalanceRespDto balanceRespDto = new BalanceRespDto();
        DtoHelper.eo2Dto(balanceEo, balanceRespDto);
        return balanceRespDto;
    }

    @Override
    public OrderRebateAmountRespDto queryUsableBalance(OrderRebateAmountQueryReqDto orderRebateAmountQueryReqDto) {

        // Without a customer id, the customer is resolved from the caller's organization and the
        // shop's seller organization, and a missing link refuses the purchase with BizException.
        // With a customer id only the seller organization is looked up. Both paths store
        // sellerOrgId in the request before it reaches the rule engine.
        if (orderRebateAmountQueryReqDto.getCustomerId()==null){
            RestResponse<ShopBaseDto> shopResponse = shopQueryApi.queryBaseById(orderRebateAmountQueryReqDto.getShopId());
            ShopBaseDto shopBaseDto = RestResponseHelper.extractData(shopResponse);

            RestResponse<SellerRespDto> sellerRestResponse = sellerQueryApi.queryById(shopBaseDto.getSellerId());
            SellerRespDto sellerRespDto = RestResponseHelper.extractData(sellerRestResponse);
            Long sellerOrgId = sellerRespDto.getOrganizationId();
            orderRebateAmountQueryReqDto.setSellerOrgId(sellerOrgId);
            // 通过用户组织和卖家组织查询客户ID
            Long userOrganizationId = organizationGateway.getOrganizationId();
            RestResponse<CustomerRespDto> customerRespDtoRestResponse = customerExtQueryApi.queryCustomerByOrgAndMerch(userOrganizationId, sellerOrgId);
            CustomerRespDto customerRespDto = RestResponseHelper.extractData(customerRespDtoRestResponse);
            if (customerRespDto.getCustomerId()==null){
                throw new BizException("当前账户与该店铺无关联关系，无法购买");
            }
            orderRebateAmountQueryReqDto.setCustomerId(customerRespDto.getCustomerId());
        }else{
            RestResponse<ShopBaseDto> shopResponse = shopQueryApi.queryBaseById(orderRebateAmountQueryReqDto.getShopId());
            ShopBaseDto shopBaseDto = RestResponseHelper.extractData(shopResponse);

            RestResponse<SellerRespDto> sellerRestResponse = sellerQueryApi.queryById(shopBaseDto.getSellerId());
            SellerRespDto sellerRespDto = RestResponseHelper.extractData(sellerRestResponse);
            Long sellerOrgId = sellerRespDto.getOrganizationId();
            orderRebateAmountQueryReqDto.setSellerOrgId(sellerOrgId);
        }

        logger.info("查看客户可用返利余额:入参orderRebateAmountQueryReqDto日志输出[{}]", JSON.toJSONString(orderRebateAmountQueryReqDto));
        OrderRebateAmountRespDto orderRebateAmountRespDto = new OrderRebateAmountRespDto();
        // Missing account: the response carries only a message and its useBalance stays null.
        BalanceEo balanceEo = balanceDas.queryCustomerAccountByUserId(orderRebateAmountQueryReqDto.getCustomerId());
        if (balanceEo == null) {
            orderRebateAmountRespDto.setMsg("找不到返利账户");
            return orderRebateAmountRespDto;
        }


        // From here balanceEo holds the live balance, which caps the usable amounts computed
        // below.
        BigDecimal actualBalance = balanceDas.selectActualBalanceByUserId(orderRebateAmountQueryReqDto.getCustomerId());
        balanceEo.setBalance(actualBalance);
        if(actualBalance.compareTo(BigDecimal.ZERO) == 0) {
            logger.info("{}，客户账号余额为0", balanceEo.getUserName());
        }
        DtoHelper.eo2Dto(balanceEo, orderRebateAmountRespDto);

        RebateUseRuleSearchDto rebateUseRuleSearchDto = ruleService.rebateUseRuleEngine(orderRebateAmountQueryReqDto);

        logger.info("返利引擎返回最优返利规则[{}]", JSON.toJSONString(rebateUseRuleSearchDto));
        //查不到使用规则，默认可用
        if (rebateUseRuleSearchDto == null) {
            // No rule: usable is min(balance, order total), the total summing sellPrice × itemNum
            // − discount. Balance 200 with two items at 60 and a discount of 10 gives min(200,
            // 110) = 110.00. Exchange prices are not consulted in this branch.
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (OrderItemInfoDto orderItemInfoDto : orderRebateAmountQueryReqDto.getItemList()) {
                BigDecimal discountTotalAmount = Optional.ofNullable(orderItemInfoDto.getDiscountTotalAmount()).orElse(BigDecimal.ZERO);
                totalAmount = totalAmount.add(orderItemInfoDto.getSellPrice().multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                        .subtract(discountTotalAmount));
            }
            orderRebateAmountRespDto.setUseBalance(balanceEo.getBalance().min(totalAmount).setScale(2, RoundingMode.HALF_UP));
            orderRebateAmountRespDto.setMsg("未找到任何返利规则");
            return orderRebateAmountRespDto;
        }

        orderRebateAmountRespDto.setRebateUseRuleSearchDto(rebateUseRuleSearchDto);
        // 是否全都是黑名单商品
        boolean isNotBlackProduct = true;
        // A null or empty blacklist becomes an empty list, so querySkuIds stays empty and every
        // item counts as allowed.
        if (CollectionUtils.isEmpty(rebateUseRuleSearchDto.getBlackItems()))
            rebateUseRuleSearchDto.setBlackItems(new ArrayList<>());
        List<Long> querySkuIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(rebateUseRuleSearchDto.getBlackItems())) {
            querySkuIds = rebateUseRuleSearchDto.getBlackItems().stream().map(RebateUseRuleSearchDto.BlackItem::getSkuId).collect(Collectors.toList());
        }
        //非黑名单商品应付款
        BigDecimal orderPayAmountOutBlack = BigDecimal.ZERO;
        //黑名单商品应付款
        BigDecimal orderPayAmountIntBlack = BigDecimal.ZERO;
        // Splits the order amount into allowed and blacklisted parts and stamps each item's
        // blackItem flag, which buildNotBlackItemRebate reads later. Items with ifExchange 1 count
        // exchangePrice × itemNum with no discount; the rest count sellPrice × itemNum minus
        // discountTotalAmount, null treated as 0.
        for (OrderItemInfoDto orderItemInfoDto : orderRebateAmountQueryReqDto.getItemList()) {
            //不是黑名商品
            if (!querySkuIds.contains(orderItemInfoDto.getSkuId())) {
                //是否有兑换价，有兑换价则使用兑换价计算
                if (orderItemInfoDto.getIfExchange() != null && orderItemInfoDto.getIfExchange() == 1) {
                    orderPayAmountOutBlack = orderPayAmountOutBlack.add(
                            orderItemInfoDto.getExchangePrice()
                                    .multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                    );
                }
                //没有兑换价则使用销售价计算
                else {
                    orderPayAmountOutBlack = orderPayAmountOutBlack.add(
                            orderItemInfoDto.getSellPrice()
                                    .multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                                    .subtract(Optional.ofNullable(orderItemInfoDto.getDiscountTotalAmount()).orElse(BigDecimal.ZERO))
                    );
                }
                orderItemInfoDto.setBlackItem(false);
            } else {
                if (orderItemInfoDto.getIfExchange() != null && orderItemInfoDto.getIfExchange() == 1) {
                    orderPayAmountIntBlack = orderPayAmountIntBlack.add(
                            orderItemInfoDto.getExchangePrice().multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                    );
                } else {
                    orderPayAmountIntBlack = orderPayAmountIntBlack.add(
                            orderItemInfoDto.getSellPrice().multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                                    .subtract(Optional.ofNullable(orderItemInfoDto.getDiscountTotalAmount()).orElse(BigDecimal.ZERO))
                    );
                }
                orderItemInfoDto.setBlackItem(true);
                // A single blacklisted item is enough to add the blacklist note to the
                // instructions.
                isNotBlackProduct = false;
            }
        }
        logger.info("免费赠品应付款:{}", orderPayAmountOutBlack.add(orderPayAmountIntBlack));
        logger.info("黑名单商品金额:{}", orderPayAmountIntBlack);
        // 按照商品、赠品、物料分拆的itemList
        List<OrderItemInfoDto> productItemList = new ArrayList<>();
        List<OrderItemInfoDto> giftItemList = new ArrayList<>();
        List<OrderItemInfoDto> materialItemList = new ArrayList<>();
        // Items are sorted by subType 1, 2 and 3 into products, gifts and materials; a null
        // subType is logged and skipped, and other values land in no list, so those items get no
        // share in the per-category branch.
        for (OrderItemInfoDto item : orderRebateAmountQueryReqDto.getItemList()) {
            if (item.getSubType() == null) {
                logger.error("itemId: {}, 无商品类型。 {}", item.getItemId(), JSON.toJSONString(orderRebateAmountQueryReqDto));
                continue;
            }
            if (item.getSubType().equals(1))
                productItemList.add(item);
            if (item.getSubType().equals(2))
                giftItemList.add(item);
            if (item.getSubType().equals(3))
                materialItemList.add(item);
        }

        // 按使用对象类型拆分规则
        rebateUseRuleSearchDto.getRules();
        RebateUseRuleSearchItemDto rootRule = null;
        RebateUseRuleSearchItemDto productRule = null;
        RebateUseRuleSearchItemDto giftRule = null;
        RebateUseRuleSearchItemDto materialRule = null;
        // If several rules share a type, the last one in the list wins.
        for (RebateUseRuleSearchItemDto rule : rebateUseRuleSearchDto.getRules()) {
            if (rule.getType().equals(RuleUseObjectTypeEnum.ALL.toCode()))
                rootRule = rule;
            if (rule.getType().equals(RuleUseObjectTypeEnum.PRODUCT.toCode()))
                productRule = rule;
            if (rule.getType().equals(RuleUseObjectTypeEnum.GIFT.toCode()))
                giftRule = rule;
            if (rule.getType().equals(RuleUseObjectTypeEnum.MATERIAL.toCode()))
                materialRule = rule;
        }
        // An ALL rule overrides the per-category rules: one limit on the whole allowed amount,
        // spread over all items.
        if (rootRule != null) {
            List<String> list = getUseInstStrings("", rootRule.getUseRadio(), rootRule.getThresholdAmount(), isNotBlackProduct);
            orderRebateAmountRespDto.setUseInst(list);
            logger.info("订单非黑名单应付金额: {}", orderPayAmountOutBlack);
            BigDecimal usableBalance = getUseBalance(rootRule.getUseRadio(), rootRule.getThresholdAmount(), balanceEo.getBalance(), orderPayAmountOutBlack);
            // 默认按照价格进行计算。
            List<OrderItemInfoDto> orderItemInfoDtos = buildNotBlackItemRebate(orderRebateAmountQueryReqDto.getItemList(), orderPayAmountOutBlack, usableBalance);
            orderRebateAmountRespDto.setItemList(orderItemInfoDtos);
            orderRebateAmountRespDto.setUseBalance(usableBalance);
        } else {
            // 分类计算返利金额
            List<String> useList = new ArrayList<>();
            // Per category: each rule is evaluated against the full account balance independently,
            // so the sum can exceed it and is capped by the balance only at the end; balance 100
            // with product 80 and gift 50 sums to 130 and is reported as 100. A category without
            // items or without a rule adds nothing, and its items are left out of the returned
            // item list.
            List<OrderItemInfoDto> returnItemList = new ArrayList<>();
            BigDecimal usableBalance = BigDecimal.ZERO;
            BigDecimal balance = balanceEo.getBalance();
            // 计算商品金额返利（将返利分配到每个商品）
            if (CollectionUtils.isNotEmpty(productItemList) && productRule != null)
                usableBalance = calculateRebate(productRule, productItemList, balance, querySkuIds, useList, returnItemList, usableBalance);
            logger.info("产品金额[{}]", usableBalance);
            // 计算赠品返利（将返利分配到每个赠品）
            if (CollectionUtils.isNotEmpty(giftItemList) && giftRule != null)
                usableBalance = calculateRebate(giftRule, giftItemList, balance, querySkuIds, useList, returnItemList, usableBalance);
            logger.info("赠品金额[{}]", usableBalance);
            // 计算物料返利（将返利分配到每个物料）
            if (CollectionUtils.isNotEmpty(materialItemList) && materialRule != null)
                usableBalance = calculateRebate(materialRule, materialItemList, balance, querySkuIds, useList, returnItemList, usableBalance);
            logger.info("物料金额[{}]", usableBalance);
            orderRebateAmountRespDto.setUseInst(useList);
            orderRebateAmountRespDto.setItemList(returnItemList);
            orderRebateAmountRespDto.setUseBalance(balance.min(usableBalance));
        }
        // Final rounding to 2 places, half up, for both rule branches; the early returns above
        // skip it.
        orderRebateAmountRespDto.setUseBalance(orderRebateAmountRespDto.getUseBalance().setScale(2, RoundingMode.HALF_UP));
        return orderRebateAmountRespDto;
    }


    /**
     * Evaluates one category: totals its allowed items with the same pricing as
     * queryUsableBalance, appends the rule text to useList and the allocated items to
     * returnItemList, both owned by the caller, and returns the running total plus this category's
     * usable amount.
     */
    private BigDecimal calculateRebate(RebateUseRuleSearchItemDto rule, List<OrderItemInfoDto> itemList, BigDecimal balance, List<Long> querySkuIds, List<String> useList, List<OrderItemInfoDto> returnItemList, BigDecimal totalUsableBalance) {
        // 订单的应付金额
        BigDecimal allPayAmount = BigDecimal.ZERO;
        // 非黑名单应付总金额
        BigDecimal outBlackPayAmount = BigDecimal.ZERO;
        boolean isNotBlack = true;
        // get非黑名单应付出总金额
        for (OrderItemInfoDto item : itemList) {
            if (querySkuIds.contains(item.getSkuId()))
                isNotBlack = false;
            if (item.getIfExchange() != null && item.getIfExchange() == 1) {
                allPayAmount = allPayAmount.add(item.getExchangePrice().multiply(BigDecimal.valueOf(item.getItemNum().intValue())));
                if (!querySkuIds.contains(item.getSkuId()))
                    outBlackPayAmount = outBlackPayAmount.add(item.getExchangePrice().multiply(BigDecimal.valueOf(item.getItemNum().intValue())));
            } else {
                allPayAmount = allPayAmount.add
                        (item.getSellPrice().multiply(BigDecimal.valueOf(item.getItemNum().intValue()))
                                .subtract(Optional.ofNullable(item.getDiscountTotalAmount()).orElse(BigDecimal.ZERO)));
                if (!querySkuIds.contains(item.getSkuId())) {
                    outBlackPayAmount = outBlackPayAmount.add(item.getSellPrice().multiply(BigDecimal.valueOf(item.getItemNum().intValue()))
                            .subtract(Optional.ofNullable(item.getDiscountTotalAmount()).orElse(BigDecimal.ZERO)));
                }
            }
        }
        // The category name from the enum prefixes the instruction text, and the blacklist note is
        // added if any item of this category is blacklisted.
        List<String> list = getUseInstStrings(RuleUseObjectTypeEnum.valueOf(rule.getType()).toName(), rule.getUseRadio(), rule.getThresholdAmount(), isNotBlack);
        useList.addAll(list);

        logger.info("抵扣计算金额: {}, {}", RuleUseObjectTypeEnum.valueOf(rule.getType()).toName(), outBlackPayAmount);

        // The cap is taken on this category's allowed amount only, against the whole account
        // balance.
        BigDecimal usableBalance = getUseBalance(rule.getUseRadio(), rule.getThresholdAmount(), balance, outBlackPayAmount);
        totalUsableBalance = totalUsableBalance.add(usableBalance);
        List<OrderItemInfoDto> orderItemInfoDtos = buildNotBlackItemRebate(itemList, outBlackPayAmount, usableBalance);
        returnItemList.addAll(orderItemInfoDtos);
        return totalUsableBalance;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BalancePayRespDto useBalance(BalancePayReqDto reqDto) {
        BalancePayRespDto respDto = null;
        // Flow: find the account, take the per-user lock, reconcile the stored balance with the
        // live one, then debit in useBalance0; an exception propagates and rolls back the
        // transaction.
        Assert.notNull(reqDto.getUserId(), "用户ID为空");
        BalanceEo selectItemBalance = new BalanceEo();
        selectItemBalance.setUserId(reqDto.getUserId());
        // Looked up by user id alone; user type is not part of the criteria here.
        BalanceEo balanceEo = balanceDas.selectOne(selectItemBalance);
        if (balanceEo == null) {
            throw new BizException("找不到用户账号");
        }

        Mutex lock = lockService.lock(this.getClass().getSimpleName(), "rebate_balance_lock:" + balanceEo.getUserId(), 2000, 1000, TimeUnit.MILLISECONDS);
        //校验账户余额总额
        BigDecimal actualBalance = rbBalanceDas.selectActualBalanceByUserId(reqDto.getUserId());
        //如果作差不相等，将真实余额更新到表里
        if (actualBalance.compareTo(balanceEo.getBalance()) != 0) {
            // When the stored balance drifts from the live one, the row is corrected first, so the
            // detail snapshot written in useBalance0 starts from the live figure.
            logger.error("遇到 balance 表和 order 表余额不一致的情况: {}, {}, {}", balanceEo.getUserId(), balanceEo.getBalance(), actualBalance);
            //更新余额
            balanceEo.setBalance(actualBalance);
            balanceDas.updateSelective(balanceEo);
        }

        try {
            respDto = useBalance0(reqDto, balanceEo);
            lockService.unlock(lock);
        } catch (Exception e) {
            // The failure is logged with the order number and rethrown so the transaction rolls
            // back.
            logger.info("订单：{}，扣款失败，失败原因:{}", reqDto.getOrderNo(), e.getMessage());
            throw e;
        } finally {
            lockService.unlock(lock);
        }

        return respDto;
    }

    /**
     * Expects the per-user lock to be held by the caller. The account is decremented first, then
     * rebate orders are drained and logged, then one detail entry records the whole debit.
     */
    public BalancePayRespDto useBalance0(BalancePayReqDto reqDto, BalanceEo balanceEo) {

        // 获取用户的所有可用返利单
        BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
        List<OrderEo> orderEos = orderV2Das.getEffectOrderEos(reqDto.getUserId());
        logger.info("计算返利:获取满足条件的返利单:useBalance日志输出[{}]", JSON.toJSONString(orderEos));
        // No effective order yields a FAIL response without throwing, so nothing is written.
        if (CollectionUtils.isEmpty(orderEos)) {
            balancePayRespDto.setCode("FAIL");
            balancePayRespDto.setMsg("找不到可用返利单");
        } else {
            // CAS更新账户表
            int balanceUpdateCount = rbBalanceDas.useBalanceByCAS(balanceEo.getUserId(), balanceEo.getVersion(),
                    reqDto.getPayAmount());
            // The account update must hit exactly one row for the loaded version, otherwise the
            // assertion throws and the whole debit rolls back.
            Assert.isTrue(balanceUpdateCount == 1, "扣减返利失败,返利余额不足,用户id" + reqDto.getUserId());
            // 具体的变更类型
            String changeType = reqDto.getChangeType() == null ? ChangeTypeEnum.CREATE_ORDER.toCode() : reqDto.getChangeType();
            BigDecimal needAmount = reqDto.getPayAmount();
            // Greedy drain in the order returned by getEffectOrderEos: each order with balance ≥ 0
            // gives min(need, balance). Paying 150 from [100, 0, 80] takes 100, then 0 (still
            // updated and logged), then 50, after which the loop stops; negative orders are
            // skipped.
            for (OrderEo orderEo : orderEos) {
                if (needAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    logger.info("计算返利:查找返利单所需金额已够[{}]", JSON.toJSONString(orderEos));
                    break;
                }
                if (orderEo.getBalance().compareTo(BigDecimal.ZERO) >= 0) {
                    BigDecimal useAmount = needAmount.min(orderEo.getBalance());
                    // CAS更新返利单
                    int updateCount = orderV2Das.useBalanceByCAS(orderEo.getId(), orderEo.getVersion(), useAmount, 1);
                    // Version-checked update of the order; no affected row fails the whole debit.
                    Assert.isTrue(updateCount >= 1, "更新返利单失败,返利单id[]" + orderEo.getId());

                    BigDecimal balance = Optional.ofNullable(orderEo.getBalance()).orElse(BigDecimal.ZERO);
                    // 记录返利使用日志
                    RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
                    rebateUseLogEo.setOrderNo(reqDto.getOrderNo());
                    rebateUseLogEo.setChangeType(changeType);
                    rebateUseLogEo.setBusinessNo(reqDto.getOrderNo());
                    rebateUseLogEo.setRebateNo(orderEo.getRebateNo());
                    // Use amounts are stored negative; returns later negate the sum of these logs
                    // to learn what can be given back.
                    rebateUseLogEo.setRebateUseAmount(BigDecimal.ZERO.subtract(useAmount));
                    rebateUseLogEo.setOldOrderBalance(orderEo.getBalance());
                    rebateUseLogEo.setNewOrderBalance(balance.subtract(useAmount));
                    rebateUseLogDas.insert(rebateUseLogEo);

                    needAmount = needAmount.subtract(useAmount);
                }

            }
            // Any shortfall aborts, and the exception undoes the account deduction and every order
            // update above.
            if (needAmount.compareTo(BigDecimal.ZERO) != 0) {
                logger.error("可用返利单可用金额不足,客户id：{}", reqDto.getUserId());
                throw new BizException("可用返利单可用金额不足。");
            }
            RebateTypeEnum rebateType = RebateTypeEnum.ORDER_USE;
            String businessNo = reqDto.getOrderNo();
            // A REBATE_NEGATIVE debit is recorded as a REFUND detail under the request's business
            // number; other debits as ORDER_USE under the order number.
            if (changeType.equals(ChangeTypeEnum.REBATE_NEGATIVE.toCode())) {
                rebateType = RebateTypeEnum.REFUND;
                businessNo = reqDto.getBusinessNo();
            }
            // balanceEo holds the reconciled pre-debit balance, so the snapshot is the post-debit
            // balance: 500 − 150 gives 350.
            getRebateDetailEo(balanceEo.getRebateAccountNo(), balanceEo.getUserName(), null, businessNo, BigDecimal.ZERO.subtract(reqDto.getPayAmount()), rebateType, reqDto.getUserId(), balanceEo.getBalance());

        }
        return balancePayRespDto;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BalancePayRespDto returnBalance(BalanceReturnReqDto reqDto) {
        logger.info("返利退回开始:[{}]查找返利使用记录日志输出[{}]", reqDto.getOrderNo(), JSON.toJSONString(reqDto));
        // Serialized per user with the same lock key as useBalance.
        Mutex lock = lockService.lock(this.getClass().getSimpleName(), "rebate_balance_lock:" + reqDto.getUserId(), 2000, 1000, TimeUnit.MILLISECONDS);
        try {
            // 幂等：根据退款单号查询返利使用记录，存在则跳过后续更新操作
            if (StringUtils.isNotBlank(reqDto.getRefundNo())) {
                // buildLogData stores refundNo as businessNo on every reversal log, so a repeated
                // refund finds them and returns SUCCESS without changes; a blank refundNo skips
                // this check.
                RebateUseLogEo useLogQueryEo = new RebateUseLogEo();
                useLogQueryEo.setBusinessNo(reqDto.getRefundNo());
                List<RebateUseLogEo> rebateUseLogEos = rebateUseLogDas.selectList(useLogQueryEo);
                // 如果返利使用记录存在就代表已经完成了退款
                if (!CollectionUtils.isEmpty(rebateUseLogEos)) {
                    BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
                    balancePayRespDto.setMsg("该退款单已完成退款" + reqDto.getRefundNo());
                    balancePayRespDto.setCode("SUCCESS");
                    logger.info("返利退回开始:[{}]该退款单已完成退款[{}]", reqDto.getOrderNo(), JSON.toJSONString(rebateUseLogEos));
                    return balancePayRespDto;
                }
            }
            BalanceEo balanceEo = balanceDas.queryCustomerAccountByUserId(reqDto.getUserId());
            // hutool's Assert throws IllegalArgumentException, which the rollbackFor clause rolls
            // back.
            Assert.notNull(balanceEo, "返利账号为空" + "userId:" + reqDto.getUserId());
            return returnBalance0(reqDto, balanceEo);
        } catch (Exception e) {
            logger.info("失败原因" + e.toString());
            throw e;
        } finally {
            lockService.unlock(lock);
        }
    }

    /**
     * Loads all use logs of the order, negative consumptions and positive reversals alike;
     * checkRefundAmount throws unless they exist and their net covers the request, then the amount
     * is split per rebate order into a map holding only orders that receive something.
     */
    public BalancePayRespDto returnBalance0(BalanceReturnReqDto reqDto, BalanceEo balanceEo) {
        // 查出订单的返利使用记录
        List<RebateUseLogEo> rebateUseLogEos = rebateUseLogDas.getRebateUseLogEos(reqDto.getOrderNo());

        //校验可退金额并构造返回值
        BalancePayRespDto balancePayRespDto = checkRefundAmount(reqDto, rebateUseLogEos);

        // 根据返利单号分组
        Map<String, List<RebateUseLogEo>> rebateUseLogMapByRebateNo =
                rebateUseLogEos.stream().collect(Collectors.groupingBy(StdRebateUseLogEo::getRebateNo, Collectors.toList()));

        // 计算每个返利单可以退的金额
        Map<String, BigDecimal> orderReturnAmountMapByRebateNo = getReturnAmountMapByRebateNo(rebateUseLogMapByRebateNo, reqDto.getReturnAmount());

        // Orders are fetched for every rebate number in the logs, including those that get nothing
        // back.
        Set<String> orderNos = rebateUseLogEos.stream().map(StdRebateUseLogEo::getRebateNo).collect(Collectors.toSet());

        // 根据返利单号获取返利单
        Map<String, List<OrderEo>> orderMapByRebateNo = orderV2Das.getOrderMapByOrderNos(orderNos);
        // 整笔退回写入一条返利明细
        RebateTypeEnum rebateTypeEnum = RebateTypeEnum.REFUND;
        // Cancel and close return as CANCEL; any other change type, including none, as REFUND. One
        // detail entry covers the whole return, while orders are updated one by one below.
        if (StringUtils.isNotBlank(reqDto.getChangeType()) &&
                (ChangeTypeEnum.CANCEL_ORDER.toCode().equals(reqDto.getChangeType()) ||
                        ChangeTypeEnum.CLOSE_ORDER.toCode().equals(reqDto.getChangeType())))
            rebateTypeEnum = RebateTypeEnum.CANCEL;
        // The snapshot is the stored account balance plus the return amount, not the live balance.
        getRebateDetailEo(balanceEo.getRebateAccountNo(), balanceEo.getUserName(), null, reqDto.getOrderNo(), reqDto.getReturnAmount(), rebateTypeEnum, reqDto.getUserId(), balanceEo.getBalance());

        // For rebate numbers with several logs the first is kept, and it serves as the template
        // for the reversal log.
        Map<String, RebateUseLogEo> rebateUseLogEoMap = rebateUseLogEos.stream().collect(Collectors.toMap(StdRebateUseLogEo::getRebateNo, e -> e, (e1, e2) -> e1));
        //更新订单过期的和未过期的
        for (Map.Entry<String, BigDecimal> rebateNoAndCanReturnAmount : orderReturnAmountMapByRebateNo.entrySet()) {
            //根据返利单号获取日志
            RebateUseLogEo rebateUseLogEo = rebateUseLogEoMap.get(rebateNoAndCanReturnAmount.getKey());
            // Each entry produces its own reversal log and order restore, and either an account
            // credit or an expiry detail.
            buildLogData(reqDto, rebateUseLogEo, rebateNoAndCanReturnAmount, orderMapByRebateNo, balanceEo);
        }

        return balancePayRespDto;
    }

    /**
     * The request amount is compared as an absolute value against the negated net of all logs,
     * null amounts counted as 0. Logs of -100, -50 and +30 give 120, so a return of 130 fails
     * while 120 passes.
     */
    private BalancePayRespDto checkRefundAmount(BalanceReturnReqDto reqDto, List<RebateUseLogEo> rebateUseLogEos) {
        Assert.isTrue(reqDto != null, "请求dto不可为空");
        Assert.isTrue(CollectionUtils.isNotEmpty(rebateUseLogEos), "验证是否可退:找不到订单返利使用记录");
        //转化为正数进行比较
        BigDecimal waitReturn = reqDto.getReturnAmount().compareTo(BigDecimal.ZERO) < 0 ? reqDto.getReturnAmount().negate() : reqDto.getReturnAmount();
        BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
        balancePayRespDto.setCode("SUCCESS");
        //允许退款的总和
        BigDecimal totalCanReturnAmount = rebateUseLogEos.stream().map(item -> item.getRebateUseAmount() == null ? BigDecimal.ZERO : item.getRebateUseAmount())
                .reduce(BigDecimal.ZERO, BigDecimal::add).negate();
        Assert.isTrue(totalCanReturnAmount.compareTo(waitReturn) >= 0, "验证待返金额[" + totalCanReturnAmount + "]是否足够:待返金额不足以支付本次退款[" + waitReturn + "]");
        return balancePayRespDto;
    }

    /**
     * Reverses consumption on one rebate order: inserts a positive use log, restores the order
     * balance with a version check, then either credits the account or, for an expired order,
     * writes a FAILURE detail instead.
     */
    private void buildLogData(BalanceReturnReqDto reqDto, RebateUseLogEo oldRebateUseLogEo, Map.Entry<String, BigDecimal> rebateNoAndCanReturnAmount, Map<String, List<OrderEo>> orderMapByRebateNo, BalanceEo balanceEo) {
        // A null request becomes an empty one, leaving change type and business number null on the
        // new log.
        reqDto = reqDto == null ? new BalanceReturnReqDto() : reqDto;
        Assert.notNull(oldRebateUseLogEo, "rebateUseLogEo为空");
        Assert.isTrue(rebateNoAndCanReturnAmount != null, "rebateNoAndCanReturnAmount为空");
        // Each rebate number in the logs is expected to map to at least one order; the first one
        // is used.
        OrderEo orderEo = orderMapByRebateNo.get(rebateNoAndCanReturnAmount.getKey()).get(0);
        BigDecimal balance = Optional.ofNullable(orderEo.getBalance()).orElse(BigDecimal.ZERO);
        //插入新的使用记录信息
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        // The new log inherits order number, rebate number and the remaining fields from the old
        // one; id and audit fields are left out of the copy.
        BeanUtils.copyProperties(oldRebateUseLogEo, rebateUseLogEo,
                "id", "createPerson", "createTime", "updatePerson", "updateTime");
        rebateUseLogEo.setChangeType(reqDto.getChangeType());
        rebateUseLogEo.setBusinessNo(reqDto.getRefundNo());
        assert rebateNoAndCanReturnAmount != null;
        rebateUseLogEo.setRebateUseAmount(rebateNoAndCanReturnAmount.getValue());
        rebateUseLogEo.setOldOrderBalance(balance);
        // Example: an order balance of 20 with 30 returned gives a log from 20 to 50.
        rebateUseLogEo.setNewOrderBalance(balance.add(rebateNoAndCanReturnAmount.getValue()));
        int insert = rebateUseLogDas.insert(rebateUseLogEo);
        Assert.isTrue(insert == 1, "返利退回:新增返利使用记录失败");
        // 更新返利单的和账户的
        Date date = new Date();

        // 恢复返利单额度
        int releaseCount = orderV2Das.releaseBalanceById(orderEo.getId(), rebateNoAndCanReturnAmount.getValue(), orderEo.getVersion(), 1);
        // The restore is version-checked and must affect exactly one row, so a concurrent change
        // to the order aborts the return.
        Assert.isTrue(releaseCount == 1, "返利退回:恢复返利单额度失败");

        // 未失效：返利单没有失效时间，或者失效时间在当前时间之后
        boolean isOverDue = orderEo.getEffectEndTime() != null && orderEo.getEffectEndTime().before(date);
        if (!isOverDue) {
            logger.info("返利退回:处理完成返利单未失效->恢复返利单使用额度/生成单条账号流水/恢复账号额度[{}]", JSONObject.toJSONString(orderEo));
            // Live orders credit the returned amount back to the account as well.
            int balanceReleaseCount = balanceDas.releaseBalance(balanceEo.getId(), rebateNoAndCanReturnAmount.getValue());
            Assert.isTrue(balanceReleaseCount == 1, "返利退回:额度释放失败");
        } else {
            //插入失效的返利详情
            RebateDetailEo subRebateDetailEo = new RebateDetailEo();
            // Expired branch: the account is not credited; the amount is recorded as lost with a
            // negative change, and the snapshot is the account's stored balance unchanged.
            subRebateDetailEo.setBalanceSnapshot(balanceEo.getBalance());
            subRebateDetailEo.setBusinessNo(orderEo.getRebateNo());
            subRebateDetailEo.setRebateAccountNo(orderEo.getRebateAccountNo());
            subRebateDetailEo.setUserId(orderEo.getUserId());
            subRebateDetailEo.setUserType(orderEo.getUserType());
            subRebateDetailEo.setUserName(orderEo.getUserName());
            subRebateDetailEo.setChangeAmount(rebateNoAndCanReturnAmount.getValue().negate());
            subRebateDetailEo.setType(RebateTypeEnum.FAILURE.getType() + "");
            subRebateDetailEo.setExpiredTime(null);
            rebateDetailDas.insert(subRebateDetailEo);
        }
    }

    /**
     * Inserts one ledger entry; balanceSnapshot is actualBalance + changeAmount, so callers pass
     * the balance from before the change. User type is fixed to CUSTOMER and type is the enum's
     * numeric code as a string.
     */
    private RebateDetailEo getRebateDetailEo(String rebateAccountNo, String userName, Date effectEndTime, String businessNo, BigDecimal changeAmount, RebateTypeEnum rebateType, Long userId, BigDecimal actualBalance) {
        RebateDetailEo rebateDetail = new RebateDetailEo();
        rebateDetail.setBusinessNo(businessNo);
        rebateDetail.setChangeAmount(changeAmount);
        //快照额度
        rebateDetail.setBalanceSnapshot(actualBalance.add(changeAmount));
        rebateDetail.setExpiredTime(effectEndTime);
        rebateDetail.setRebateAccountNo(rebateAccountNo);
        rebateDetail.setType(rebateType.getType() + "");
        rebateDetail.setUserId(userId);
        rebateDetail.setUserName(userName);
        rebateDetail.setUserType(UserTypeEnum.CUSTOMER.toCode());
        rebateDetailDas.insert(rebateDetail);
        return rebateDetail;
    }

    /**
     * 计算每个订单还可以退的总金额
     *
     * @param rebateUseLogMapByRebateNo 当前订单的使用记录
     * @param waitReturnTotalAmount     待退款的总金额
     * @return 返利单号与退款总金额的映射图
     */
    private Map<String, BigDecimal> getReturnAmountMapByRebateNo(Map<String, List<RebateUseLogEo>> rebateUseLogMapByRebateNo,
                                                                 BigDecimal waitReturnTotalAmount) {
        // Walks rebate orders in the map's iteration order, which for the HashMap from groupingBy
        // does not follow the logs, giving each min(remaining, net consumption). A request of 80
        // against A (net 50) and B (net 60) gives 50 and 30 if A comes first, 60 and 20 otherwise;
        // orders with net ≤ 0 are skipped and the walk stops when nothing remains.
        Map<String, BigDecimal> orderReturnAmountMapByRebateNo = new HashMap<>();
        Set<Map.Entry<String, List<RebateUseLogEo>>> entries = rebateUseLogMapByRebateNo.entrySet();
        Iterator<Map.Entry<String, List<RebateUseLogEo>>> entryIterator = entries.iterator();
        //按返利单分配待退款金额
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<RebateUseLogEo>> entry = entryIterator.next();
            if (waitReturnTotalAmount.compareTo(BigDecimal.ZERO) == 0) {
                break;
            }
            //计算一个订单的所有使用记录，能进行退款的总值
            BigDecimal canReturnAmount = entry.getValue().stream()
                    .map(item -> BigDecimal.ZERO.subtract(item.getRebateUseAmount()))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            if (canReturnAmount.compareTo(BigDecimal.ZERO) > 0) {
                //大于0代表可退款
                BigDecimal bigReturnAmount = waitReturnTotalAmount.min(canReturnAmount);
                //剩余退款额
                waitReturnTotalAmount = waitReturnTotalAmount.subtract(bigReturnAmount);
                orderReturnAmountMapByRebateNo.put(entry.getKey(), bigReturnAmount);
            }
        }
        // An empty result, e.g. a zero request or no order with net consumption, aborts the
        // return.
        Assert.isTrue(!orderReturnAmountMapByRebateNo.isEmpty(), "计算每个返利单可退金额失败");
        return orderReturnAmountMapByRebateNo;
    }


    /**
     * 构建非黑名单商品的金额
     *
     * @param itemList   商品列表
     * @param payAmount  应付款
     * @param waitGive   待分配的返利金额
     * @return 商品列表
     */
    private List<OrderItemInfoDto> buildNotBlackItemRebate(List<OrderItemInfoDto> itemList, BigDecimal payAmount, BigDecimal waitGive) {
        // Nothing changes when waitGive is null or not positive; items then keep whatever
        // discountAmount they had.
        if (waitGive != null && waitGive.compareTo(BigDecimal.ZERO) > 0) {
            Map<Long, BigDecimal> skuRebateMap = new HashMap<>();
            // 将所有非黑名单的商品放在一个新集合中，用于计算抵扣金额。
            List<OrderItemInfoDto> itemListNotBlack = itemList.stream().filter((data) -> !data.getBlackItem()).collect(Collectors.toList());
            // Relies on blackItem being set on every item by queryUsableBalance; getUseBalance
            // returns a positive amount only when payAmount is positive, so the division below
            // never sees zero.
            if (!CollectionUtils.isEmpty(itemListNotBlack)) {
                // Ratio truncated to 4 places, each item's share to 2, and the last allowed item
                // takes the remainder so the shares add up exactly to waitGive. 50 over 150 gives
                // 0.3333; an item of 100 gets 33.33 and a last item of 50 gets 16.67.
                BigDecimal rebateRatio = waitGive.divide(payAmount, 4, BigDecimal.ROUND_DOWN).setScale(4, BigDecimal.ROUND_DOWN);
                BigDecimal haveGave = BigDecimal.ZERO;
                // 按照价格比例计算
                for (int i = 0; i < itemListNotBlack.size(); i++) {
                    // 当元素为最后一个元素时使用待分配金额减掉已经分配的金额
                    OrderItemInfoDto orderItemInfoDto = itemListNotBlack.get(i);
                    boolean isLast = (i == itemListNotBlack.size() - 1);
                    if (!isLast) {
                        // 商品应付款（兑换价或销售价乘以数量，减去优惠）
                        BigDecimal itemPayAmount = orderItemInfoDto.getIfExchange() != null && orderItemInfoDto.getIfExchange() == 1
                                ? orderItemInfoDto.getExchangePrice().multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                                : orderItemInfoDto.getSellPrice().multiply(BigDecimal.valueOf(orderItemInfoDto.getItemNum().intValue()))
                                        .subtract(Optional.ofNullable(orderItemInfoDto.getDiscountTotalAmount()).orElse(BigDecimal.ZERO));
                        BigDecimal thisAmount = itemPayAmount.multiply(rebateRatio).setScale(2, BigDecimal.ROUND_DOWN);
                        // 获取商品应付款，乘以比例，加入map
                        skuRebateMap.put(orderItemInfoDto.getSkuId(), thisAmount);
                        haveGave = haveGave.add(thisAmount);
                    } else {
                        skuRebateMap.put(orderItemInfoDto.getSkuId(), waitGive.subtract(haveGave));
                    }
                }
            }
            // 在原本全部的集合中填入，未设置的设置抵扣金额为0
            for (OrderItemInfoDto orderItemInfoDto : itemList) {
                // Lookup by skuId, so two lines with the same sku share the last value written;
                // blacklisted items and any item absent from the map get 0.
                BigDecimal skuRebate = skuRebateMap.get(orderItemInfoDto.getSkuId());
                orderItemInfoDto.setDiscountAmount(skuRebate == null ? BigDecimal.ZERO : skuRebate);
            }
        }
        return itemList;

    }

    /**
     * Returns 0 unless balance and allowed amount are both positive and the amount reaches the
     * threshold, equality counting and null meaning 0. The cap is useRadio percent of the amount,
     * null meaning 100, rounded half up to 2 places, and the result is min(balance, cap). Ratio
     * 50, threshold 100: amount 300 with balance 80 gives min(80, 150) = 80; amount 90 gives 0.
     */
    private BigDecimal getUseBalance(BigDecimal useRadio, BigDecimal thresholdAmount, BigDecimal accountBalance, BigDecimal orderPayAmountWithoutBlack) {
        // 可用金额大于0 并且 付款金额大于0 ，则可以抵扣。
        if (accountBalance.compareTo(BigDecimal.ZERO) > 0 && orderPayAmountWithoutBlack.compareTo(BigDecimal.ZERO) > 0) {
            if (thresholdAmount == null)
                thresholdAmount = BigDecimal.ZERO;
            // 是否满足抵扣门槛，等于时也可以抵扣。
            boolean payAmountIsEnough = !(thresholdAmount.compareTo(orderPayAmountWithoutBlack) > 0);
            BigDecimal newUseBalance;
            if (!payAmountIsEnough) {
                // 不满足则置为0
                newUseBalance = BigDecimal.ZERO;
            } else {
                if (useRadio == null)
                    useRadio = BigDecimal.valueOf(100);
                // Dividing by 100 always terminates, so this division needs no scale or rounding
                // mode.
                BigDecimal maxUse = useRadio.divide(new BigDecimal("100")).multiply(orderPayAmountWithoutBlack).setScale(2, BigDecimal.ROUND_HALF_UP);
                newUseBalance = accountBalance.min(maxUse);
            }
            return newUseBalance;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Builds one instruction string returned as a single-element list: threshold text truncated to
     * 2 places, then the percentage cap, then a blacklist note, with the no-limit text only for a
     * named category having neither limit. With no prefix and no limits the entry is an empty
     * string.
     */
    private List<String> getUseInstStrings(String prefix, BigDecimal useRadio, BigDecimal thresholdAmount, boolean isNotBlackProduct) {
        List<String> useInst = new ArrayList<>();
        StringBuilder condition = new StringBuilder();
        if (thresholdAmount != null) {
            String filter = "";
            if (StringUtils.isNotBlank(prefix))
                filter = prefix + ",应付金额达到%s元时可以使用；";
            else
                filter = "应付金额达到%s元时可以使用；";
            filter = String.format(filter, thresholdAmount.setScale(2, BigDecimal.ROUND_DOWN));
            condition.append(filter);
        }
        if (useRadio != null) {
            String filter = "最高不超过%s";
            // The percent sign is appended after formatting so it is not read as a format
            // directive.
            filter = String.format(filter, useRadio) + "%；";
            condition.append(filter);
        }
        if (!isNotBlackProduct) {
            String filter = "订单中包含不可使用折扣的" + prefix;
            condition.append(filter);
        }
        if (StringUtils.isNotBlank(prefix) && useRadio == null && thresholdAmount == null) {
            String filter = prefix + "无使用限制；";
            condition.append(filter);
        }
        useInst.add(condition.toString());
        return useInst;
    }

    /**
     * mock规则
     */
    @Deprecated
    private RebateUseRuleSearchDto rebateUseRuleEngine(OrderRebateAmountQueryReqDto orderRebateAmountQueryReqDto) {
        List<RebateUseRuleSearchDto.BlackItem> list = new ArrayList<>();
        RebateUseRuleSearchDto.BlackItem rebateUseRuleSearchDtoBlackItem = new RebateUseRuleSearchDto.BlackItem();
        rebateUseRuleSearchDtoBlackItem.setItemId(1270062035429195174L);
        rebateUseRuleSearchDtoBlackItem.setSkuId(1270062035488964007L);
        rebateUseRuleSearchDtoBlackItem.setName("红米K40");
        list.add(rebateUseRuleSearchDtoBlackItem);
        RebateUseRuleSearchDto rebateUseRuleSearchDto = new RebateUseRuleSearchDto();
        rebateUseRuleSearchDto.setBlackItems(list);
        rebateUseRuleSearchDto.setCustomerAreaCodes(null);
        rebateUseRuleSearchDto.setCustomerDimension(null);
        rebateUseRuleSearchDto.setCustomerGroupIds(null);
        rebateUseRuleSearchDto.setCustomerIds(null);
        rebateUseRuleSearchDto.setCustomerTypeIds(null);
        rebateUseRuleSearchDto.setRuleId(1L);
        rebateUseRuleSearchDto.setStatus(null);

        List<RebateUseRuleSearchItemDto> rules = new ArrayList<>();
        RebateUseRuleSearchItemDto itemDto = new RebateUseRuleSearchItemDto();
        itemDto.setType(RuleUseObjectTypeEnum.ALL.toCode());
        itemDto.setThresholdAmount(new BigDecimal("100"));
        itemDto.setUseRadio(new BigDecimal("50"));

        rebateUseRuleSearchDto.setRules(rules);
        return rebateUseRuleSearchDto;
    }

    @Override
    @Transactional
    public void saveNegativeRebate(BalanceNegativeReqDto negativeBalanceReqDto, PreSettlementEo preSettlementEo) {
        // Books a debit that may take the account below zero: deduct by account id with no
        // version, create a negative rebate order, log the amount against that order and write a
        // REFUND detail whose snapshot is the balance read before deduction plus the negative
        // amount. Plain @Transactional rolls back on unchecked exceptions such as the hutool
        // assertion failures here.
        Assert.notNull(negativeBalanceReqDto.getUserId(), "用户ID为空");
        // 1 查询用户所属账号
        BalanceEo selectItemBalance = new BalanceEo();
        selectItemBalance.setUserId(negativeBalanceReqDto.getUserId());
        BalanceEo balanceEo = balanceDas.selectOne(selectItemBalance);
        if (balanceEo == null) {
            throw new BizException("找不到用户账号");
        }
        // 扣减账户余额
        int balanceUpdateCount = rbBalanceDas.useBalanceWithNegative(balanceEo.getId(),
                negativeBalanceReqDto.getPayAmount());
        Assert.isTrue(balanceUpdateCount == 1, "扣减返利失败,返利余额不足,用户id" + negativeBalanceReqDto.getUserId());
        // 生成一个负单
        OrderEo orderEo = orderService.genNegativeOrder(preSettlementEo, negativeBalanceReqDto);
        // 生成使用记录
        RebateUseLogEo rebateUseLogEo = new RebateUseLogEo();
        rebateUseLogEo.setOrderNo(negativeBalanceReqDto.getOrderNo());
        rebateUseLogEo.setChangeType(negativeBalanceReqDto.getChangeType());
        rebateUseLogEo.setBusinessNo(negativeBalanceReqDto.getBusinessNo());
        rebateUseLogEo.setRebateNo(orderEo.getRebateNo());
        rebateUseLogEo.setRebateUseAmount(BigDecimal.ZERO.subtract(negativeBalanceReqDto.getPayAmount()));
        rebateUseLogDas.insert(rebateUseLogEo);
        // 生成返利明细
        getRebateDetailEo(balanceEo.getRebateAccountNo(), preSettlementEo.getUserName(), orderEo.getEffectEndTime(), negativeBalanceReqDto.getBusinessNo(), BigDecimal.ZERO.subtract(negativeBalanceReqDto.getPayAmount()), RebateTypeEnum.REFUND, negativeBalanceReqDto.getUserId(), balanceEo.getBalance());
    }

    @Override
    public BalanceGroupRespDto queryBalanceByOrganizationId() {
        // The total starts at 0, so the early return still reports zero, with no balance list set.
        BalanceGroupRespDto result = new BalanceGroupRespDto();
        result.setTotalAmount(BigDecimal.ZERO);
        // 1 获取用户所在组织下的所有客户
        Long userId = iContext.userId();
        // Customer ids visible to the current user; every later lookup keys off them.
        List<Long> customers = RestResponseHelper.extractData(customerExtQueryApi.queryCustomerIdsByUserId(userId));
        logger.info("客户id：{}", JSON.toJSONString(customers));
        // 2 组装customer和merchant的关联关系
        List<CustomerRespDto> customerRespDtoList = RestResponseHelper.extractData(
                customerExtQueryApi.queryListByCustomerIds(customers)
        );
        // Duplicate customer ids keep the later entry.
        Map<Long, CustomerRespDto> customerHashMap = customerRespDtoList.stream().collect(Collectors.toMap(CustomerRespDto::getId, item -> item, (oldVal, newVal) -> newVal));
        List<Long> merchantIds = customerRespDtoList.stream().map(CustomerRespDto::getMerchantId).collect(Collectors.toList());
        CustomerSearchReqDto searchReqDto = new CustomerSearchReqDto();
        searchReqDto.setOrgInfoIds(merchantIds);
        RestResponse<List<CustomerRespDto>> merchantResponse = customerExtQueryApi.queryByList(JSON.toJSONString(searchReqDto));
        List<CustomerRespDto> merchantList = RestResponseHelper.extractData(merchantResponse);
        // Merchants are matched by orgInfoId against each customer's merchantId; duplicates keep
        // the later entry.
        Map<Long, CustomerRespDto> merchantHashMap = merchantList.stream().collect(Collectors.toMap(CustomerRespDto::getOrgInfoId, item -> item, (oldVal, newVal) -> newVal));

        // 3 根据用户的客户寻找到返利表信息
        List<BalanceRespDto> balanceList = balanceDas.selectListByCustomerIds(customers);
        if(CollectionUtils.isEmpty(balanceList)) {
            return result;
        }
        // 4 计算每个客户的余额，计算总余额值
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Each row shows its live balance rounded, but the total adds unrounded values and rounds
        // once: 10.004 and 10.004 show 10.00 each with a total of 20.01.
        for (BalanceRespDto balanceRespDto : balanceList) {
            BigDecimal balance = balanceDas.selectActualBalanceByUserId(balanceRespDto.getUserId());
            totalAmount = totalAmount.add(balance);
            balanceRespDto.setBalance(balance.setScale(2, RoundingMode.HALF_UP));
            CustomerRespDto customerRespDto = customerHashMap.get(balanceRespDto.getUserId());
            if (customerRespDto != null) {
                CustomerRespDto merchantDto = merchantHashMap.get(customerRespDto.getMerchantId());
                if (merchantDto != null) {
                    balanceRespDto.setMerchantId(merchantDto.getOrgInfoId());
                    balanceRespDto.setMerchantName(merchantDto.getName());
                }
            }
        }

        result.setTotalAmount(totalAmount.setScale(2, RoundingMode.HALF_UP));
        result.setBalanceList(balanceList);
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public BalancePayRespDto rechargeBalance(BalanceReturnRechargeReqDto reqDto) {
        BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
        // The outer lock is keyed by refund number; rechargeBalance0 takes the per-user lock on
        // top once the account is known.
        Mutex lock = lockService.lock(this.getClass().getSimpleName(), "rebate_balance_lock:" + reqDto.getRefundNo(), 2000, 1000, TimeUnit.MILLISECONDS);
        try {
            balancePayRespDto = rechargeBalance0(reqDto);
            lockService.unlock(lock);
        } catch (Exception e) {
            // The lock is released before rethrowing, and the exception rolls the transaction
            // back.
            logger.info("失败原因" + e.toString());
            lockService.unlock(lock);
            throw e;
        }

        // The code is set to SUCCESS here for every normal return, including the idempotent one.
        balancePayRespDto.setCode("SUCCESS");
        return balancePayRespDto;
    }

    public BalancePayRespDto rechargeBalance0(BalanceReturnRechargeReqDto reqDto) {
        //幂等：根据退款单号、原订单号和充值金额查询是否存在退款充值单，如果存在则直接返回
        String remark = "订单退款充值，退订单号：" + reqDto.getRefundNo() + ",原订单号:" + reqDto.getOrderNo();
        // The remark embeds refund and order numbers; together with the recharge amount it forms
        // the idempotency key, and the same text is written on the new order so a repeat finds it.
        OrderEo rechargeOrderEo = new OrderEo();
        rechargeOrderEo.setRemark(remark);
        rechargeOrderEo.setRebateAmount(reqDto.getRechargeAmount());
        List<OrderEo> rechargeOrderEoList = orderV2Das.select(rechargeOrderEo);
        if (CollectionUtils.isNotEmpty(rechargeOrderEoList)) {
            BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
            balancePayRespDto.setMsg("该退款单已完成退款" + reqDto.getRefundNo());
            balancePayRespDto.setCode("SUCCESS");
            logger.info("返利退回开始:[{}]该退款单已完成退款[{}]", reqDto.getRefundNo(), JSON.toJSONString(reqDto));
            return balancePayRespDto;
        }
        BalanceEo balanceEo = balanceDas.queryCustomerAccountByUserId(reqDto.getUserId());
        Assert.notNull(balanceEo, "返利账号为空" + "userId:" + reqDto.getUserId());
        Mutex balanceLock = lockService.lock(this.getClass().getSimpleName(), "rebate_balance_lock:" + balanceEo.getUserId(), 2000, 1000, TimeUnit.MILLISECONDS);
        try {
            // 充值金额不为空或者0则执行
            if (reqDto.getRechargeAmount() != null && reqDto.getRechargeAmount().compareTo(BigDecimal.ZERO) != 0) {

                // A null or zero amount creates nothing but still reports SUCCESS.
                OrderEo orderEo = new OrderEo();
                // 生成返利单号
                String rebateNo = RebateUtil.generateRebateAccountNo("RB");
                // Rebate order number with the RB prefix, from the same generator as account
                // numbers.
                orderEo.setRebateNo(rebateNo);
                orderEo.setRebateAmount(reqDto.getRechargeAmount());
                orderEo.setUseEffectType(1);
                orderEo.setUserType(UserTypeEnum.CUSTOMER.toCode());
                orderEo.setUserId(balanceEo.getUserId());
                orderEo.setUserName(balanceEo.getUserName());
                orderEo.setOrganizationId(balanceEo.getOrganizationId());
                orderEo.setOrganizationName(balanceEo.getOrganizationName());
                orderEo.setStatus(RebateOrderStatusEnum.ISSUED.getCode());
                orderEo.setIssueTime(new Date());
                orderEo.setAuditTime(new Date());
                orderEo.setEffectBeginTime(new Date());
                orderEo.setBelongTo("-1");
                orderEo.setActualAmount(reqDto.getRechargeAmount());
                // Issued at once with its full amount as balance; no effect end time is set.
                orderEo.setBalance(reqDto.getRechargeAmount());
                orderEo.setRebateAccountNo(balanceEo.getRebateAccountNo());
                orderEo.setRemark(remark);
                // Inserted before issueRebate is called, which receives the new order together
                // with the REFUND type and the original order number.
                orderV2Das.insert(orderEo);
                //发放返利
                orderV2Service.issueRebate(orderEo, true, RebateTypeEnum.REFUND.getType(), reqDto.getOrderNo());
            }
        } finally {
            lockService.unlock(balanceLock);
        }

        BalancePayRespDto balancePayRespDto = new BalancePayRespDto();
        balancePayRespDto.setCode("SUCCESS");
        return balancePayRespDto;
    }

    @Override
    public void updateBalanceCustomerInfo(CustomerRespDto customerRespDto) {
        //通过客户id查询账户
        BalanceEo balanceEo = balanceDas.queryCustomerAccountByUserId(customerRespDto.getId());
        // Keeps the account's user name in step with the customer record; nothing is written when
        // there is no account or the name is unchanged.
        if (balanceEo == null || balanceEo.getUserName().equals(customerRespDto.getName())) {
            return;
        }
        //更新客户信息用户名
        balanceEo.setUserName(customerRespDto.getName());
        balanceDas.updateSelective(balanceEo);
    }


}
