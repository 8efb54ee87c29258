/*
 * Holds MQ topic and tag strings. The change topic and tag are the same property placeholder, and
 * both default to CUSTOMER_CHANGE_TOPIC.
 */
package com.yx.tcbj.center.rebate.biz.mq;

public interface MessageQueueConstants {
    /**
     * 客户新增/修改
     */
    String CUSTOMER_CHANGE_TOPIC = "${icomb.common.topic.customer.change:CUSTOMER_CHANGE_TOPIC}";

    String CUSTOMER_CHANGE_TAG = "${icomb.common.topic.customer.change:CUSTOMER_CHANGE_TOPIC}";

    /**
     * 客户修改
     */
    String CUSTOMER_UPDATE_PUBLISH = "CUSTOMER_UPDATE_PUBLISH";
}
