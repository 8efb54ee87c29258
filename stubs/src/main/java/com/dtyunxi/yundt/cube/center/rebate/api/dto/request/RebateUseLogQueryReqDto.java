// Stand-in for the standard rebate centre's RebateUseLogQueryReqDto: the equality filters of the rebate use log page.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

@Data
public class RebateUseLogQueryReqDto {

    private String rebateNo;

    private String orderNo;

    private String businessNo;

    private String changeType;
}
