package com.zenmevan.idreamstartup.entity;

/**
 * Reply to a room time check or booking: a code (0 is success) and a message to show otherwise.
 */
public class CheckRoomBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
