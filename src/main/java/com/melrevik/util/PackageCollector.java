package com.melrevik.util;

import com.melrevik.data.model.App;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collects the packages of several app lists so that each package is kept only in the first list
 * that has it.
 */
public class PackageCollector {

    private final Set<String> packages = new HashSet<>();

    /**
     * Removes from apps the null entries and the packages collected before, then collects the
     * rest. A null list is left alone.
     */
    public void collect(List<App> apps) {
        if (apps == null) {
            return;
        }
        Iterator<App> iterator = apps.iterator();
        while (iterator.hasNext()) {
            App app = iterator.next();
            if (app == null || !packages.add(app.packageName)) {
                iterator.remove();
            }
        }
    }
}
