// Stand-in for the standard rebate centre's BalancePayRespDto: the outcome of a rebate payment, refund or recharge.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

@Data
public class BalancePayRespDto {

    private String code;

    private String msg;
}
