// Stand-in for the standard rebate centre's BalanceRespDto: a rebate account.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class BalanceRespDto {

    private Long id;

    private Long userId;

    private String userName;

    private String userType;

    private String rebateAccountNo;

    private BigDecimal balance;

    private Long organizationId;

    private String organizationName;

    private Long merchantId;

    private String merchantName;
}
