package com.melrevik.util;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;

import java.util.Iterator;
import java.util.List;

/**
 * Removes from an app list the entries that cannot be offered: null entries and installed apps.
 */
public class AppListTrimmer {

    /**
     * Trims apps in place; a null list is left alone.
     */
    public void trim(List<App> apps) {
        if (apps == null) {
            return;
        }
        DataCenter dataCenter = DataCenter.getInstance(AppContext.get());
        Iterator<App> iterator = apps.iterator();
        while (iterator.hasNext()) {
            App app = iterator.next();
            if (app == null || dataCenter.getAppManager().isInstalled(app.packageName)) {
                iterator.remove();
            }
        }
    }
}
