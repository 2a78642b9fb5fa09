package com.melrevik.library.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Common reply envelope: a status code (200 means success), a message and the payload.
 */
public class Response<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
