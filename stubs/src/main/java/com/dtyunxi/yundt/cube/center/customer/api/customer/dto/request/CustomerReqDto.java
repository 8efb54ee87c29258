// Stand-in for the customer centre's customer message body.
package com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request;

import lombok.Data;

@Data
public class CustomerReqDto {

    private Long id;

    private String code;

    private String name;
}
