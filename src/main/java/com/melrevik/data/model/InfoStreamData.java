package com.melrevik.data.model;

import java.util.List;

/**
 * One page of the news stream: its items, the key of the last item and the page number.
 */
public class InfoStreamData {
    public List<InfoStreamItemData> list;
    /** Key to pass back to get the following page. */
    public String endkey;
    public int curPage;
}
