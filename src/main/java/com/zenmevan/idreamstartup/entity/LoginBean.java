package com.zenmevan.idreamstartup.entity;

/**
 * Data of a login: the session token and the id of the user's company (-1 for none).
 */
public class LoginBean {
    private String token;
    private int xqid;

    public String getToken() {
        return token;
    }

    public int getXqid() {
        return xqid;
    }
}
