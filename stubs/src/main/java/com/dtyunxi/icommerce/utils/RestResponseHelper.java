// Stand-in for the framework's RestResponseHelper: unwraps the data of a RestResponse; a failed response throws a
// BizException with its code and message.
package com.dtyunxi.icommerce.utils;

import com.dtyunxi.cube.commons.exceptions.BizException;
import com.dtyunxi.rest.RestResponse;

public class RestResponseHelper {

    public static <T> T extractData(RestResponse<T> response) {
        if (response == null) {
            return null;
        }
        if (!RestResponse.SUCCESS.equals(response.getResultCode())) {
            throw new BizException(response.getResultCode(), response.getResultMsg());
        }
        return response.getData();
    }
}
