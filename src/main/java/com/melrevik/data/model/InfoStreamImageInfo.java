package com.melrevik.data.model;

/**
 * One picture of an info stream item.
 */
public class InfoStreamImageInfo {
    public String src;
}
