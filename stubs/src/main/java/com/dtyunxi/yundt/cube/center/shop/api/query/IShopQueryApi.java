// Stand-in for the shop centre's shop query API (only the methods this service calls).
package com.dtyunxi.yundt.cube.center.shop.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopQueryDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.ShopBaseDto;

import java.util.List;

public interface IShopQueryApi {

    RestResponse<List<ShopDto>> queryShopListNew(ShopQueryDto queryDto);

    RestResponse<ShopBaseDto> queryBaseById(Long id);
}
