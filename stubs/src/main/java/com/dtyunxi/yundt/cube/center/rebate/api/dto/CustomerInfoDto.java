// Stand-in for the standard rebate centre's CustomerInfoDto: the customer change message body.
package com.dtyunxi.yundt.cube.center.rebate.api.dto;

import lombok.Data;

@Data
public class CustomerInfoDto {

    private Long customerId;

    private String customerCode;

    private String customerName;

    /** 客户所属商家组织ID */
    private Long merchantId;

    private String orgName;

    private Long tenantId;

    private Long instanceId;
}
