package com.zenmevan.idreamstartup.entity;

/**
 * Reply to a request for an SMS verification code: code 200 means sent.
 */
public class SmsBean {

    private int code;

    public int getCode() {
        return code;
    }
}
