// Stand-in for the shop centre's ShopQueryDto: the filter of a shop list.
package com.dtyunxi.yundt.cube.center.shop.api.dto.request;

import lombok.Data;

import java.util.List;

@Data
public class ShopQueryDto {

    private List<Long> organizationIdList;
}
