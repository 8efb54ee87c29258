/*
 * Consumes customer sync-change publish messages whose topic and tag are read from properties that
 * have defaults. It turns the payload into a customer request and passes it to the returns quota
 * service's syncCustomerChange. SUCCESS is returned only if that call completes without throwing.
 */
package com.yx.tcbj.center.rebate.biz.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtyunxi.cube.plugin.mq.annotation.MQDesc;
import com.dtyunxi.huieryun.mq.api.IMessageProcessor;
import com.dtyunxi.huieryun.mq.vo.MessageResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerReqDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.das.BalanceDas;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 监听客户同步变更信息
 */
@MQDesc(topic = "${publishCustomerSyncUpd.topic:PUBLISH-CUSTOMER-SYNC-UPD-TOPIC}", tag = "${publishCustomerSyncUpd.tag:PUBLISH-CUSTOMER-SYNC-UPD-TAG}", msgType="publish")
@Component
public class SyncCustomerUpdateProcess implements IMessageProcessor<Object> {
    private static final Logger logger = LoggerFactory.getLogger(SyncCustomerUpdateProcess.class);

    @Resource
    private BalanceDas balanceDas;

    @Resource
    private IReturnsQuotaService returnsQuotaService;

    @Override
    public MessageResponse process(Object message) {
        logger.info("监听客户同步变更：{}", JSON.toJSONString(message));
        // The payload is parsed from message.toString(), so that string must be the JSON text. A
        // null message throws NullPointerException here.
        CustomerReqDto customerReqDto = JSONObject.parseObject(message.toString(), CustomerReqDto.class);
        // Exceptions from the sync are not caught and propagate out of process.
        returnsQuotaService.syncCustomerChange(customerReqDto);
        return MessageResponse.SUCCESS;
    }
}
