// Stand-in for the standard rebate centre's RebateUseLogAddReqDto: a new rebate use log row.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RebateUseLogAddReqDto {

    private String rebateNo;

    private String orderNo;

    private String businessNo;

    private String changeType;

    private BigDecimal rebateUseAmount;

    private BigDecimal oldOrderBalance;

    private BigDecimal newOrderBalance;

    private String remark;
}
