// Stand-in for the standard rebate centre's RebateUseLogModifyReqDto: a change to a rebate use log row (by id, non-null fields only).
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class RebateUseLogModifyReqDto {

    private Long id;

    private String rebateNo;

    private String orderNo;

    private String businessNo;

    private String changeType;

    private BigDecimal rebateUseAmount;

    private BigDecimal oldOrderBalance;

    private BigDecimal newOrderBalance;

    private String remark;
}
