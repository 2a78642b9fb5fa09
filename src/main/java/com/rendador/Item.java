/*
 * Base state for one entry in an item list. It holds a name, timestamp and count fixed at
 * construction, plus mutable size, path, state, type, selection, enabled flag, position, mode and
 * description. ItemList sums sizes and removes empty or failed items, and SelectionState2 uses
 * type, enabled and size to summarise a list. Subclasses decide what empty means.
 */
package com.rendador;

public abstract class Item {
    public static final int MODE_LIST = 2; // 行列
    /**
     * Type codes read by ItemList.removeFailed and SelectionState2.refresh to sort items into
     * running, completed and failed.
     */
    public static final int TYPE_RUNNING = 0;
    public static final int TYPE_COMPLETED = 1;
    public static final int TYPE_FAILED = 2;

    private String name; // 名称
    private long timestamp; // 时间
    private boolean selected; // 是否选中
    private int count; // 数量
    /**
     * Starts at 0 and only changes through setSize; ItemList.getTotalSize sums it.
     */
    private long size; // 字节数
    private int state; // 状态标识
    private String path; // 文件路径
    private String url;
    private String extra;
    private boolean enabled = true;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;
    private int mode = MODE_LIST;
    /**
     * Defaults to 0, which equals TYPE_RUNNING, so an item counts as running until setType changes
     * it.
     */
    private int type; // 状态类型
    private String description; // 状态描述

    public Item(final String name, final long timestamp, final int count, String url, String extra) {
        this.name = name;
        this.timestamp = timestamp;
        this.count = count;
        this.url=url;
        this.extra=extra;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
    public int getMode() {
        return mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public String getDescription() {
        // Substitutes an empty string for a null description, so callers never get null.
        return description==null ? "" : description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getName() {
        return name;
    }
    public int getCount() {
        return count;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
    public long getSize() {
        return size;
    }
    public void setSize(final long size) {
        this.size = size;
    }
    public String getPath() {
        return path;
    }
    public void setPath(final String path) {
        this.path = path;
    }
    /**
     * ItemList.removeEmpty drops items for which this returns true.
     */
    public abstract boolean isEmpty();
}
