// Stand-in for the shop centre's ShopBaseDto: a shop's base data with its seller.
package com.dtyunxi.yundt.cube.center.shop.api.dto.response;

import lombok.Data;

@Data
public class ShopBaseDto {

    private Long id;

    private Long sellerId;

    private String name;
}
