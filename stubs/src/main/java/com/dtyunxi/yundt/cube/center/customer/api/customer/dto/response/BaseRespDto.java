// Stand-in for the customer centre's base answer: the record id.
package com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response;

import lombok.Data;

@Data
public class BaseRespDto {

    private Long id;
}
