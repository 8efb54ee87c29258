// Stand-in for the standard rebate centre's BalancePayReqDto: a payment from a rebate account.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalancePayReqDto {

    private Long userId;

    private BigDecimal payAmount;

    private String orderNo;

    private String businessNo;

    /** 变更类型，见 ChangeTypeEnum，空为 CREATE_ORDER */
    private String changeType;
}
