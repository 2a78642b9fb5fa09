/*
 * A resource entry that keeps a parent id, an entry count and an array of table maps taken from
 * another entry, and resolves to the text of the first map.
 */
package com.rendador;

import java.util.Arrays;
import java.util.Locale;

public class ResourceMapEntry extends ResourceEntry {

    private long                 parent;
    private long                 count;
    private TimedRecord[] resourceTableMaps;

    /**
     * Takes the values through e's getters and stores the array reference as returned.
     */
    public ResourceMapEntry(ResourceEntry e) {
        super();
        this.setParent(e.getParentId());
        this.setCount(e.getEntryCount());
        this.setResourceTableMaps(e.getTableMaps());
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setResourceTableMaps(TimedRecord[] resourceTableMaps) {
        this.resourceTableMaps = resourceTableMaps;
    }

    /**
     * resourceName and locale are not consulted. The result is the first map's toString, or null
     * when the array is empty.
     */
    @Override
    public String resolve(ResourceName resourceName, Locale locale) {
        if (this.resourceTableMaps.length > 0) {
            return this.resourceTableMaps[0].toString();
        }
        return null;
    }

    @Override
    public String toString() {
        return "ResourceMapEntry{" +
                "parent=" + parent +
                ", count=" + count +
                ", resourceTableMaps=" + Arrays.toString(resourceTableMaps) +
                '}';
    }
}
