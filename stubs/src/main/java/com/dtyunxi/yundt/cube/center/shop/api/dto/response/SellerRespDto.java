// Stand-in for the shop centre's SellerRespDto: a seller and its organisation.
package com.dtyunxi.yundt.cube.center.shop.api.dto.response;

import lombok.Data;

@Data
public class SellerRespDto {

    private Long id;

    private Long organizationId;

    private String name;
}
