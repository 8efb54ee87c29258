// Stand-in for the framework's web layer: a business exception reaches the caller as a RestResponse with its code and
// message; a failed argument check (IllegalArgumentException of AssertUtil/Assert) with code -1 and its message.
package com.dtyunxi.rest;

import com.dtyunxi.lang.BusinessRuntimeException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class RestExceptionAdvice {

    @ExceptionHandler(BusinessRuntimeException.class)
    public RestResponse<Void> handle(BusinessRuntimeException e) {
        return new RestResponse<>(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public RestResponse<Void> handle(IllegalArgumentException e) {
        return new RestResponse<>(BusinessRuntimeException.DEFAULT_CODE, e.getMessage());
    }
}
