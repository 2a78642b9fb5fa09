package com.melrevik.data.model;

import java.io.Serializable;

/**
 * A hot search word: its text, the color to show it in and the extra info reported with a search
 * for it. Passed to the search screen as a Serializable extra.
 */
public class HotSearchWord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /** Color string such as "#ff6600"; may be empty. */
    private String color;
    private String extraInfo;

    public HotSearchWord(String title, String color, String extraInfo) {
        this.title = title;
        this.color = color;
        this.extraInfo = extraInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
