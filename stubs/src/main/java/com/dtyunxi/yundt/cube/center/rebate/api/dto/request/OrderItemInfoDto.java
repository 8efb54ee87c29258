// Stand-in for the standard rebate centre's OrderItemInfoDto: one item of an order that pays with rebate.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderItemInfoDto {

    private Long itemId;

    private Long skuId;

    /** 1 商品，2 赠品，3 物料 */
    private Integer subType;

    private Integer itemNum;

    private BigDecimal sellPrice;

    /** 1 使用兑换价 */
    private Integer ifExchange;

    private BigDecimal exchangePrice;

    private BigDecimal discountTotalAmount;

    private Boolean blackItem;

    /** 分摊的返利抵扣金额 */
    private BigDecimal discountAmount;
}
