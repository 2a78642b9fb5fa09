package com.melrevik.util;

import com.melrevik.data.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts app lists to the sizes the list rows show: whole groups of n apps, or the first n apps.
 */
public class AppListChunker {

    /**
     * @return the first apps of the list making whole groups of size, e.g. 9 apps in groups of 4
     * give the first 8; empty when there are fewer than size apps
     */
    public List<App> chunk(List<App> apps, int size) {
        List<App> result = new ArrayList<App>();
        if (apps == null || size <= 0) {
            return result;
        }
        int count = apps.size() / size * size;
        result.addAll(apps.subList(0, count));
        return result;
    }

    /** Same as {@link #chunk(List, int)}. */
    public List<App> split(List<App> apps, int size) {
        return chunk(apps, size);
    }

    /**
     * @return the first count apps, or all of them when there are fewer
     */
    public List<App> take(List<App> apps, int count) {
        List<App> result = new ArrayList<App>();
        if (apps == null || count <= 0) {
            return result;
        }
        result.addAll(apps.subList(0, Math.min(count, apps.size())));
        return result;
    }
}
