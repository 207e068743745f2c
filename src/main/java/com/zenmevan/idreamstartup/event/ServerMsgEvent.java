/*
 * Carries an int result and a description string, both set by the constructor and each replaceable
 * later through its own setter, so instances are mutable.
 */
package com.zenmevan.idreamstartup.event;

public class ServerMsgEvent {
    private int mResult;
    private String mDesc;

    public ServerMsgEvent(int result, String desc) {
        mResult = result;
        mDesc = desc;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
