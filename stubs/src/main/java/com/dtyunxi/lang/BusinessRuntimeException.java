// Stand-in for the framework's business exception: a code and a message.
package com.dtyunxi.lang;

public class BusinessRuntimeException extends RuntimeException {

    public static final String DEFAULT_CODE = "-1";

    private final String code;

    public BusinessRuntimeException(String message) {
        this(DEFAULT_CODE, message);
    }

    public BusinessRuntimeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
