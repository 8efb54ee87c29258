// Stand-in for the standard rebate centre's RebateOrderCountReqDto: the filters of the rebate order totals.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class RebateOrderCountReqDto {

    private Long organizationId;

    private String keyword;

    private List<Long> customerIds;
}
