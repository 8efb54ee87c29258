// Stand-in for the standard rebate centre's gift balance API.
package com.dtyunxi.yundt.cube.center.rebate.api.gift;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.gift.dto.request.balance.GiftBalanceAddReqDto;

public interface IGiftBalanceApi {

    /** Opens the customer's gift balance account; answers its id. */
    RestResponse<Long> add(GiftBalanceAddReqDto reqDto);
}
