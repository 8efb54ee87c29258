// Stand-in for the customer centre's customer detail answer.
package com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response;

import lombok.Data;

@Data
public class CustomerExtDetailRespDto {

    /** 所属商家（组织）ID */
    private Long merchantId;
}
