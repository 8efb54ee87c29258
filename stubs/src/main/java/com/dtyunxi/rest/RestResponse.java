// Stand-in for the framework's REST answer: result code ("0" on success), message and data.
package com.dtyunxi.rest;

import lombok.Data;

@Data
public class RestResponse<T> {

    public static final String SUCCESS = "0";

    public static final RestResponse<Void> VOID = new RestResponse<>();

    private String resultCode = SUCCESS;

    private String resultMsg = "success";

    private T data;

    public RestResponse() {
    }

    public RestResponse(T data) {
        this.data = data;
    }

    public RestResponse(String resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
