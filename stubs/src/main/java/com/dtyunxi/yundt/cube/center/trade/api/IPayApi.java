// Stand-in for the trade centre's pay API: only the call the code makes.
package com.dtyunxi.yundt.cube.center.trade.api;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.trade.api.dto.request.PayMethodReqDto;

public interface IPayApi {

    /** Stores an offline pay record for the order and answers its pay number. */
    RestResponse<String> addOfflinePayRecord(PayMethodReqDto reqDto);
}
