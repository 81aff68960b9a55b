package com.melsanor.commonlib.base;

/**
 * The server's response envelope: code 1 is success, data the payload, message the reason of a
 * failure.
 */
public class BaseResp<T> {
    private int code;
    private String message;
    private T data;

    public BaseResp(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
