package com.melrevik.ui.settings;

import android.support.annotation.StringRes;

/**
 * One row of the settings list. By default isLatest, clickable, the switch and checked are on,
 * checking is off, and itemType is 2.
 */
public class DialogConfig {

    public boolean isLatest = true;
    public int itemId;

    @StringRes
    public int descRes;
    @StringRes
    public int titleRes;
    public String summary;
    public int itemType = 2;
    public boolean checking;
    public boolean clickable = true;
    public boolean showSwitch = true;
    public boolean checked = true;

}
