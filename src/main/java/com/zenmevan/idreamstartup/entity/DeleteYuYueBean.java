package com.zenmevan.idreamstartup.entity;

/**
 * Reply to cancelling a room booking: a code (0 is success) and a message to show.
 */
public class DeleteYuYueBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
