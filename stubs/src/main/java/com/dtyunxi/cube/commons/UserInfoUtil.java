// Stand-in for the framework's UserInfoUtil: the calling user's id, read from the request header.
package com.dtyunxi.cube.commons;

import com.dtyunxi.yundt.module.context.api.HeaderContext;

public class UserInfoUtil {

    public static Long getUserInfo() {
        return new HeaderContext().userId();
    }
}
