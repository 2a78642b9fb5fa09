package com.melrevik.ui.xingqiu.model;

import java.util.List;

/**
 * Where a task center button leads: deep links tried in order, then the jump URL when none of
 * them opens.
 */
public class ActionConfig {
    public List<String> deepLinkList;
    public String jumpUrl;
}
