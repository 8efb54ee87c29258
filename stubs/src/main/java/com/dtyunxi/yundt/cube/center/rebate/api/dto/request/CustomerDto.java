// Stand-in for the standard rebate centre's CustomerDto: a customer picked for a batch operation.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

@Data
public class CustomerDto {

    private Long customerId;

    private String customerName;
}
