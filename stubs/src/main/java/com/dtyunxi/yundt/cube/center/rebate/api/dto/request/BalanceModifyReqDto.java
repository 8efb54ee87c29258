// Stand-in for the standard rebate centre's BalanceModifyReqDto: a change to a rebate account (by id, non-null fields only).
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

@Data
public class BalanceModifyReqDto {

    private Long id;

    private String userName;

    private Long organizationId;

    private String organizationName;
}
