// Stand-in for the shop centre's seller query API (only the method this service calls).
package com.dtyunxi.yundt.cube.center.shop.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.SellerRespDto;

public interface ISellerQueryApi {

    RestResponse<SellerRespDto> queryById(Long id);
}
