// Stand-in for the standard rebate centre's BalanceAddReqDto: a new rebate account.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalanceAddReqDto {

    private Long userId;

    private String userName;

    private String userType;

    private BigDecimal balance;

    private Long organizationId;

    private String organizationName;

    private String belongTo;

    private Long tenantId;

    private Long instanceId;
}
