// Stand-in for the cube framework's BizException: a business exception with a code and a message.
package com.dtyunxi.cube.commons.exceptions;

public class BizException extends com.dtyunxi.exceptions.BizException {

    public BizException(String message) {
        super(message);
    }

    public BizException(String code, String message) {
        super(code, message);
    }
}
