package com.melrevik.data.http.model;

/**
 * Server config of the XQ red packet: the images and the page it leads to.
 */
public class XQHBConfigEntity {

    /**
     * Image of the red packet offered when the user leaves; empty means none is offered.
     */
    public String backImg;

    public String loginImg;

    public String jumpUrl;
}
