/*
 * List entry wrapping one InstalledApp; lastSeenTime is static, so one value is shared by all
 * instances.
 */
package com.rendador;

import com.melrevik.data.model.InstalledApp;

public class InstalledAppItem extends ListItem {
    public InstalledApp installedApp;

    public InstalledApp getInstalledApp() {
        return installedApp;
    }

    public InstalledAppItem(InstalledApp installedApp) {
        this.installedApp = installedApp;
    }

    public  static  long lastSeenTime;

    public InstalledAppItem() {

    }
}
