package com.zenmevan.idreamstartup.entity;

/**
 * Reply to a password reset: a code and a message ("修改成功" when the reset went through).
 */
public class ForgetPasswardBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
