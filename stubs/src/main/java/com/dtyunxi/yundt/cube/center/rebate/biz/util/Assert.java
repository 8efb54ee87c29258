// Stand-in for the standard rebate centre's Assert: a failed check throws a BizException with the given code.
package com.dtyunxi.yundt.cube.center.rebate.biz.util;

import com.dtyunxi.cube.commons.exceptions.BizException;

public class Assert {

    public static void notNull(Object object, String code, String message) {
        isTrue(object != null, code, message);
    }

    public static void isTrue(boolean expression, String code, String message) {
        if (!expression) {
            throw new BizException(code, message);
        }
    }
}
