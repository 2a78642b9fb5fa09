package com.melrevik.ui.search.entity;

/**
 * One hot search word; a color other than empty or "0" marks it as hot.
 */
public class HotLabelEntity {
    public String title;
    public String color;
}
