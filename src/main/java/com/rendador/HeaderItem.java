/*
 * Holds a section header's icon drawable and title string resource IDs.
 */
package com.rendador;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class HeaderItem {
    @DrawableRes
    public int iconRes;
    @StringRes
    public int titleRes;
}
