package com.zenmevan.idreamstartup.entity;

/**
 * Reply of the Retrofit endpoints: a code (0 is success), a message and the data.
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
