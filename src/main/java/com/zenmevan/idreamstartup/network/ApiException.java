package com.zenmevan.idreamstartup.network;

/**
 * A failure the server reports, with its code and message.
 */
public class ApiException extends RuntimeException {
    private int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
