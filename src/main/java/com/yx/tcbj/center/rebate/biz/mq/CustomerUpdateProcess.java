/*
 * Consumes customer update publish messages. It parses the JSON payload into a customer response
 * object and passes it to the balance service's updateBalanceCustomerInfo. SUCCESS is returned
 * only after that call finishes. Parse or service exceptions propagate out of process.
 */
package com.yx.tcbj.center.rebate.biz.mq;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.plugin.mq.annotation.MQDesc;
import com.dtyunxi.huieryun.mq.api.IMessageProcessor;
import com.dtyunxi.huieryun.mq.vo.MessageResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.rebate.biz.service.IBalanceService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 客户修改监听处理
 */
@Component
@MQDesc(tag = MessageQueueConstants.CUSTOMER_UPDATE_PUBLISH, msgType = "publish")
public class CustomerUpdateProcess implements IMessageProcessor<String> {

    private static final Logger logger = LoggerFactory.getLogger(CustomerUpdateProcess.class);

    @Resource
    private IBalanceService     balanceService;

    @Override
    public MessageResponse process(String orgInfoJson) {
        logger.info("rebate_customer_update:{}", orgInfoJson);

        // Unlike the add or modify listener, there is no empty-payload check before parsing.
        CustomerRespDto dto = JSON.parseObject(orgInfoJson, CustomerRespDto.class);
        customerUpdate(dto);
        return MessageResponse.SUCCESS;
    }

    private void customerUpdate(CustomerRespDto customerRespDto){
        //同步信息
        balanceService.updateBalanceCustomerInfo(customerRespDto);
    }

}
