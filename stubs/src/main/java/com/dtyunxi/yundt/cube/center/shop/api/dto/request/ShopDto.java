// Stand-in for the shop centre's ShopDto: a shop and the organisation it belongs to.
package com.dtyunxi.yundt.cube.center.shop.api.dto.request;

import lombok.Data;

@Data
public class ShopDto {

    private Long id;

    private Long organizationId;

    private String name;
}
