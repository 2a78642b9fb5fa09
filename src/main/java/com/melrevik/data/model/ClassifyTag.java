package com.melrevik.data.model;

import java.io.Serializable;

/**
 * A classification tag of apps: its name and id.
 */
public class ClassifyTag implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tag;
    public int tagId;
}
