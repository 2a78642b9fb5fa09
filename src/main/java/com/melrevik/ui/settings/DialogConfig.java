package com.melrevik.ui.settings;

import android.support.annotation.StringRes;

/**
 * Plain option holder for a dialog. By default the icon, close button and cancelable are on, the
 * title is off, and style is 2.
 */
public class DialogConfig {

    public boolean showIcon = true;
    public int iconRes;

    @StringRes
    public int titleRes;
    @StringRes
    public int messageRes;
    public CharSequence text;
    public int style = 2;
    public boolean canceledOnTouchOutside;
    public boolean showTitle;
    public boolean showCloseButton = true;
    public boolean cancelable = true;

}
