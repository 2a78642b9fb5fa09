package com.melrevik.data.model;

/**
 * One converted app together with the status of the reply it came from.
 */
public class SingleAppResp {
    public ResponseInfo response;
    public App list;
}
