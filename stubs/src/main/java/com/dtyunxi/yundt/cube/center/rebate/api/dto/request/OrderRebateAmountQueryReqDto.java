// Stand-in for the standard rebate centre's OrderRebateAmountQueryReqDto: an order asking how much rebate it may use.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class OrderRebateAmountQueryReqDto {

    private Long customerId;

    private Long shopId;

    private Long sellerOrgId;

    private List<OrderItemInfoDto> itemList;
}
