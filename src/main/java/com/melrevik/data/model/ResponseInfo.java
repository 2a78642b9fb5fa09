package com.melrevik.data.model;

/**
 * Status code and message copied from a server reply.
 */
public class ResponseInfo {
    public int code;
    public String message;
}
