package com.zenmevan.idreamstartup.entity;

/**
 * Reply to binding a phone number: a code and the new session token.
 */
public class BindPhoneBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
