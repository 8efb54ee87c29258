// Stand-in for the framework's BizException: a business exception with a code and a message.
package com.dtyunxi.exceptions;

import com.dtyunxi.lang.BusinessRuntimeException;

public class BizException extends BusinessRuntimeException {

    public BizException(String message) {
        super(message);
    }

    public BizException(String code, String message) {
        super(code, message);
    }
}
