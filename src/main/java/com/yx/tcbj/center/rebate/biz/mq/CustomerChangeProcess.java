/*
 * Consumes customer add or modify messages as JSON and sets up that customer's accounts. It first
 * creates or updates an offline balance account. It then creates a gift balance account, a returns
 * quota account with every quota at zero, and a rebate balance account with zero balance. Each of
 * the two private steps catches its own exceptions, so a failure in the offline account step does
 * not stop the rebate step. process returns SUCCESS whenever parsing succeeds, even if account
 * work failed.
 */
package com.yx.tcbj.center.rebate.biz.mq;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.plugin.mq.annotation.MQDesc;
import com.dtyunxi.huieryun.mq.api.IMessageProcessor;
import com.dtyunxi.huieryun.mq.vo.MessageResponse;
import com.dtyunxi.icommerce.utils.RestResponseHelper;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.UserTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.CustomerInfoDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.gift.IGiftBalanceApi;
import com.dtyunxi.yundt.cube.center.rebate.api.gift.dto.request.balance.GiftBalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IBalanceService;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAndOrgInfoRespDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryApi;
import com.google.common.collect.Maps;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto;
import com.yx.tcbj.center.rebate.api.enums.OfflineBalanceAccountEnum;
import com.yx.tcbj.center.rebate.biz.service.IOfflineBalanceAccountService;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaAccountService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 客户新增或修改监听处理
 */
@Component
@MQDesc(topic = MessageQueueConstants.CUSTOMER_CHANGE_TOPIC, tag = MessageQueueConstants.CUSTOMER_CHANGE_TAG)
public class CustomerChangeProcess implements IMessageProcessor<String> {

    private static final Logger logger = LoggerFactory.getLogger(CustomerChangeProcess.class);

    @Resource
    private IBalanceService     balanceService;
    @Resource
    private IGiftBalanceApi giftBalanceApi;
    @Resource
    private IOfflineBalanceAccountService offlineBalanceAccountService;
    @Resource
    private IOrganizationQueryApi organizationQueryApi;
    @Resource
    private IReturnsQuotaAccountService returnsQuotaAccountService;
    @Override
    public MessageResponse process(String orgInfoJson) {
        logger.info("接收的客户新增和修改信息：{}", orgInfoJson);

        // A null or empty payload returns SUCCESS with no account work done.
        if (StringUtils.isEmpty(orgInfoJson)) {
            return MessageResponse.SUCCESS;
        }
        // Parse exceptions are not caught here and escape process.
        CustomerInfoDto dto = JSON.parseObject(orgInfoJson, CustomerInfoDto.class);
        // The offline account step runs before the rebate step. Its failures are logged inside it
        // and never reach this method.
        createOfflineBalanceAccount(dto);
        createRebateAccount(dto);
        return MessageResponse.SUCCESS;
    }

    /**
     * Looks up existing offline accounts by customerId plus merchantId. If any are found, it
     * modifies the first one's name, code, company and merchant. Otherwise it adds a new account
     * with zero balance, all three flags enabled, and account code "YEZH" plus the customer code
     * (C001 gives YEZHC001).
     */
    private void createOfflineBalanceAccount(CustomerInfoDto dto){
        try {
        logger.info("createOfflineBalanceAccount begin :{}",JSON.toJSONString(dto));
            // 按客户ID查询已有账户
            Map<String, Object> paramMap = Maps.newHashMap();
            paramMap.put("customerId", dto.getCustomerId());
            paramMap.put("merchantId", dto.getMerchantId());
            // The filter is passed as JSON text such as {"customerId":…,"merchantId":…}, with null
            // page number and page size.
            List<OfflineBalanceAccountRespDto> accountList = offlineBalanceAccountService.queryByPage(JSON.toJSONString(paramMap),null,null).getList();
        logger.info("createOfflineBalanceAccount->quereyAccountList :{}",JSON.toJSONString(accountList));
            //如果账户信息存在，为修改操作
            OfflineBalanceAccountReqDto offlineBalanceAccountReqDto = new OfflineBalanceAccountReqDto();
            offlineBalanceAccountReqDto.setCustomerName(dto.getCustomerName());
            offlineBalanceAccountReqDto.setCustomerCode(dto.getCustomerCode());
            offlineBalanceAccountReqDto.setCustomerCompany(dto.getOrgName());
            offlineBalanceAccountReqDto.setMerchantId(dto.getMerchantId());
            // When several accounts match, only the first one in the returned list is modified.
            if(CollectionUtils.isNotEmpty(accountList)){
                // The modify request carries the id and the four descriptive fields only. It sets
                // no balance, status, tenant or instance fields.
                offlineBalanceAccountReqDto.setId(accountList.get(0).getId());
                logger.info("createOfflineBalanceAccount->modify, params：{}",JSON.toJSONString(offlineBalanceAccountReqDto));
                offlineBalanceAccountService.modifyOfflineBalanceAccount(offlineBalanceAccountReqDto);
            }else {
                offlineBalanceAccountReqDto.setCustomerId(dto.getCustomerId());
                offlineBalanceAccountReqDto.setAccountBalance(BigDecimal.ZERO);
                offlineBalanceAccountReqDto.setAgentUse(OfflineBalanceAccountEnum.ENABLED.getValue());
                offlineBalanceAccountReqDto.setAgentView(OfflineBalanceAccountEnum.ENABLED.getValue());
                offlineBalanceAccountReqDto.setAccountStatus(OfflineBalanceAccountEnum.ENABLED.getValue());
                offlineBalanceAccountReqDto.setAccountCode("YEZH"+dto.getCustomerCode());
                offlineBalanceAccountReqDto.setTenantId(dto.getTenantId());
                offlineBalanceAccountReqDto.setInstanceId(dto.getInstanceId());
                logger.info("createOfflineBalanceAccount->add, params：{}",JSON.toJSONString(offlineBalanceAccountReqDto));
                offlineBalanceAccountService.addOfflineBalanceAccount(offlineBalanceAccountReqDto);
            }

        }catch (Exception e){
            // Failures are logged at info level with the message only, and the rebate step still
            // runs.
            logger.info("createOfflineBalanceAccount,customer id:{},error:{}",dto.getCustomerId(), e.getMessage());
        }
    }

    /**
     * 增加返利账户
     * @param dto
     */
    private void createRebateAccount(CustomerInfoDto dto){
        //创建礼品卡账户
        try {
            // Gift account with zero balance. Its organization is the merchant id.
            GiftBalanceAddReqDto giftBalanceAddReqDto = new GiftBalanceAddReqDto();
            giftBalanceAddReqDto.setBalance(BigDecimal.ZERO);
            giftBalanceAddReqDto.setCustomerId(dto.getCustomerId());
            giftBalanceAddReqDto.setCustomerCode(dto.getCustomerCode());
            giftBalanceAddReqDto.setCustomerName(dto.getCustomerName());
            giftBalanceAddReqDto.setOrganizationId(dto.getMerchantId());
            giftBalanceApi.add(giftBalanceAddReqDto);

            // Unlike the offline account, no lookup comes before these adds, so every message
            // calls add for all three accounts.
            ReturnsQuotaAccountReqDto returnsQuotaAccountReqDto = new ReturnsQuotaAccountReqDto();
            returnsQuotaAccountReqDto.setCustomerId(dto.getCustomerId());
            returnsQuotaAccountReqDto.setAdvanceQuota(BigDecimal.ZERO);
            returnsQuotaAccountReqDto.setGeneralReturnsQuota(BigDecimal.ZERO);
            returnsQuotaAccountReqDto.setAdvanceUnbackQuota(BigDecimal.ZERO);
            returnsQuotaAccountService.addReturnsQuotaAccount(returnsQuotaAccountReqDto);

            BalanceAddReqDto balanceAddReqDto = new BalanceAddReqDto();
            balanceAddReqDto.setUserId(dto.getCustomerId());
            balanceAddReqDto.setUserName(dto.getCustomerName());
            balanceAddReqDto.setUserType(UserTypeEnum.CUSTOMER.toCode());
            balanceAddReqDto.setBalance(BigDecimal.ZERO);
            balanceAddReqDto.setInstanceId(dto.getInstanceId());
            balanceAddReqDto.setTenantId(dto.getTenantId());
            balanceAddReqDto.setBelongTo("-1");
            balanceAddReqDto.setOrganizationId(dto.getMerchantId());
            // The organization name is fetched only when a merchant id is present. A null merchant
            // leaves the name unset. Because the lookup shares the try block, a failed lookup
            // skips addBalance.
            if(dto.getMerchantId() != null) {
                OrgAndOrgInfoRespDto orgAndOrgInfoRespDto = RestResponseHelper.extractData(organizationQueryApi.queryOrgAndOrgInfo(dto.getMerchantId()));
                balanceAddReqDto.setOrganizationName(orgAndOrgInfoRespDto.getOrganizationDto().getName());
            }
            logger.info("createRebateAccount params:{}",JSON.toJSONString(balanceAddReqDto));
            balanceService.addBalance(balanceAddReqDto);
        } catch (Exception e){
            // A failure at any point skips the remaining creations in this method, and the message
            // is still acknowledged.
            logger.error("createRebateAccount error: userId:{}, {}",dto.getCustomerId(), e.getMessage());
        }
    }

}
