package com.melrevik.data.http.model;

/**
 * One tag of an app's detail page.
 */
public class TagEntity
{
    public String tagName;
    public int    tagId;
}
