/*
 * Names a customer and an order number whose offline balance write-off is rolled back.
 */
package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 线下余额账户回滚订单核销
 */
@Data
public class OfflineBalanceAccountRollBackReqDto {

    private Long customerId;

    /** 核销的订单号 */
    private String relationNo;
}
