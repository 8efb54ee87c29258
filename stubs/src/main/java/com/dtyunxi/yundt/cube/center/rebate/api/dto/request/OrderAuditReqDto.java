// Stand-in for the standard rebate centre's OrderAuditReqDto: the audit of one or more rebate orders.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class OrderAuditReqDto {

    private List<OrderModifyReqDto> orderModifyReqDtos;

    private Integer auditStatus;

    private String auditDesc;
}
