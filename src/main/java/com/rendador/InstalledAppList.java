/*
 * Holds a list of installed apps, null until it is assigned.
 */
package com.rendador;

import com.melrevik.data.model.InstalledApp;

import java.util.List;

public class InstalledAppList {
    public List<InstalledApp> installedApps;
}
