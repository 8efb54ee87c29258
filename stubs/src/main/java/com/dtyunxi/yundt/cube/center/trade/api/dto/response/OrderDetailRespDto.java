// Stand-in for the trade centre's order detail: one row of the trade_order table (stubs/trade.sql) and its pay records.
package com.dtyunxi.yundt.cube.center.trade.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderDetailRespDto {

    private String customerId;

    /** 订单交易状态，见 OrderBizStatusTobEnum */
    private String orderTradeStatus;

    /** 订单应付金额 */
    private BigDecimal payAmount;

    private List<PayRecordRespDto> payRecordList;
}
