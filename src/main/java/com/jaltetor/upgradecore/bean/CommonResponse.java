package com.jaltetor.upgradecore.bean;

/**
 * Reply of the upgrade config request: a status code (200, 201 and 202 mean success), a message
 * and the update config.
 */
public class CommonResponse {
    private int code;
    private String msg;
    private UnityUpdateResponse data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UnityUpdateResponse getData() {
        return data;
    }
}
