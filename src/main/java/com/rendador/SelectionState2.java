package com.rendador;

import java.util.List;

/**
 * Summarises a list of items for a selection UI: whether any items exist, whether a completed one
 * exists, whether any running item is enabled, and the total size of those enabled running items.
 * The constructor only stores the list, so every flag stays false until refresh or setItems runs.
 */
public class SelectionState2 {
    private long selectedSize; // 选中的大小
    private boolean hasItems = false; // 是否存在条目
    private boolean hasCompleted = false; // 是否存在已完成的条目
    private boolean hasSelectable = false; // 是否有可选择的条目
    private List<Item> items;

    public SelectionState2(List<Item> items) {
        this.items = items;
    }
    public void setItems(List<Item> items) {
        this.items = items;
        refresh();
    }

    /**
     * Resets all four results and then scans. It stops at the first completed item, so running
     * items after it are not counted. For example, running(enabled, 10), completed,
     * running(enabled, 5) gives a size of 10 and hasCompleted true. Failed items set no flag.
     */
    public void refresh() {
        if(items==null || items.size()==0) {
            hasItems = false;
        }
        selectedSize = (long)0;
        hasItems = false;
        hasCompleted = false;
        hasSelectable = false;
        if(items == null) {
            return;
        }
        for(Item item : items) {
            if (item.getType() == Item.TYPE_COMPLETED) {
                hasCompleted = true;
                hasItems = true;
                break;
            } else if (item.getType() == Item.TYPE_RUNNING) {
                if(item.isEnabled()) {
                    hasSelectable = true;
                    selectedSize += item.getSize();
                }
                hasItems = true;
            }
        }
    }

    public boolean hasItems() {
        return hasItems;
    }

    public boolean hasCompleted() {
        return hasCompleted;
    }

    public boolean hasSelectable() {
        return hasSelectable;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public List<Item> getItems() {
        return items;
    }
}
