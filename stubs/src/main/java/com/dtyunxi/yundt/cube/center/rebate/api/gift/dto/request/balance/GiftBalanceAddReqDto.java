// Stand-in for the standard rebate centre's gift balance DTO: a new gift balance account.
package com.dtyunxi.yundt.cube.center.rebate.api.gift.dto.request.balance;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class GiftBalanceAddReqDto {

    private Long customerId;

    private String customerCode;

    private String customerName;

    private Long organizationId;

    private BigDecimal balance;
}
