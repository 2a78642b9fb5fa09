/*
 * Holds a snapshot of the resident notification's display values. loadFrom copies them from
 * ResidentSettings, and ResidentNotificationHelper reads them when it builds or patches its
 * RemoteViews. The bitmap is not part of that copy and is set separately through setBitmap.
 */
package com.rendador;

import android.graphics.Bitmap;

import com.melrevik.data.model.NotificationIconInfo;

public class NotificationState {
    /**
     * loadFrom fills this with the settings' background colour, and applyBaseState paints it as
     * the notification background.
     */
    private int percent;
    /**
     * Holds the settings' text colour, used for every label and for the default clean text.
     */
    private int backgroundColor;
    private int percent2;
    private int upgradeCount;
    private int cleanTextColor;
    private int[] iconResIds;
    private String cleanText;
    private NotificationIconInfo manageInfo;
    private Bitmap bitmap;

    public int getPercent() {
        return percent;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPercent2() {
        return percent2;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public int[] getIconResIds() {
        return iconResIds;
    }

    public String getCleanText() {
        return cleanText;
    }

    public NotificationIconInfo getManageInfo() {
        return manageInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCleanTextColor() {
        return cleanTextColor;
    }

    /**
     * Copies by assignment, so the icon array and manage info stay shared with the settings
     * object; returns null instead of this when setting is null.
     */
    public NotificationState loadFrom(ResidentSettings setting) {
        if (setting != null) {
            percent = setting.getBackgroundColor();
            backgroundColor = setting.getTextColor();
            percent2 = setting.getPercent();
            upgradeCount = setting.getUpgradeCount();
            iconResIds = setting.getIconResIds();
            cleanText = setting.getCleanText();
            manageInfo = setting.getManageInfo();
            cleanTextColor = setting.getCleanTextColor();
            return this;
        }
        return null;
    }


}
