// Stand-in for the standard rebate centre's RebateUseLogExtRespDto: a rebate use log row with its customer and organisation.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.response;

import lombok.Data;

@Data
public class RebateUseLogExtRespDto extends RebateUseLogRespDto {

    private Long customerId;

    private String customerCode;

    private String customerName;

    private Long organizationId;

    private String organizationName;

    private String changeTypeName;
}
