package com.melrevik.data.model;

import java.util.List;

/**
 * The activities currently running.
 */
public class CurrentActivityData {
    public List<ActItem> list;
}
