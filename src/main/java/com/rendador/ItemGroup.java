/*
 * Bean for a named group of ListItems with a count and a timestamp; count is set on its own, and
 * setItems does not update it.
 */
package com.rendador;

import java.util.List;

public class ItemGroup {

    private String name;
    private List<ListItem> items;
    private int count;
    private long timestamp;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<ListItem> getItems() {
        return items;
    }
    public void setItems(List<ListItem> items) {
        this.items = items;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
