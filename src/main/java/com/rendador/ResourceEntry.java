package com.rendador;

import java.util.Locale;

/**
 * One entry of a resource table: its key and value text, and, for a map entry (a style or an
 * array), the parent id, the entry count and the map items.
 */
public class ResourceEntry implements AttrResolver {
    private String key;
    private String value;
    private long parentId;
    private long entryCount;
    private TimedRecord[] tableMaps;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(long entryCount) {
        this.entryCount = entryCount;
    }

    public TimedRecord[] getTableMaps() {
        return tableMaps;
    }

    public void setTableMaps(TimedRecord[] tableMaps) {
        this.tableMaps = tableMaps;
    }

    /**
     * The entry's value text; name and locale are ignored.
     */
    @Override
    public String resolve(ResourceName resourceName, Locale locale) {
        return value;
    }
}
