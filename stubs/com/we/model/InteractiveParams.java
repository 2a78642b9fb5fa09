package com.we.model;

/**
 * Stand-in for the ad SDK's account info the app hands over: a result code and a pass id.
 */
public class InteractiveParams {

    private int code;
    private String passId;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getPassId() {
        return passId;
    }
}
