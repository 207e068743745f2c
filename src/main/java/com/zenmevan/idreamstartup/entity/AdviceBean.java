package com.zenmevan.idreamstartup.entity;

/**
 * Reply to adding a suggestion or sending feedback: only the code is read.
 */
public class AdviceBean {

    private int code;

    public int getCode() {
        return code;
    }
}
