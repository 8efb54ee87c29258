// Stand-in for the trade centre's order queries: only the call the code makes.
package com.dtyunxi.yundt.cube.center.trade.ext.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.trade.api.dto.response.OrderDetailRespDto;

public interface IOrderBizQueryApi {

    /** The stored order, with its pay records when the query names OrderQueryEnum.PAY_RECORD; null if none. */
    RestResponse<OrderDetailRespDto> getOrderDetail(String orderNo, String query);
}
