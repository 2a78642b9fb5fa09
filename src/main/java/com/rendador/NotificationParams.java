/*
 * Mutable holder for notification settings in public fields; both constructors start with
 * autoCancel off, showBadge on and priority 2.
 */
package com.rendador;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

public class NotificationParams {
    public int flags;
    public int icon;
    public String action;
    public String category;
    public CharSequence title;
    public CharSequence summary;
    public String message;
    public String subtitle;
    public String tag;
    public Pair<String, String> pairExtra;
    public boolean cancelable;
    public int requestCode;
    public Bundle extras;
    public int priority;
    public boolean showBadge;
    public boolean autoCancel;
    public Class<? extends Activity> targetActivity;

    public NotificationParams() {
        this.autoCancel = false;
        this.showBadge = true;
        this.priority = 2;
    }

    /**
     * Also sets icon, title, action, message and target activity; every other field keeps its Java
     * default of 0, null or false.
     */
    public NotificationParams(int icon, CharSequence title, String action, String message, Class<? extends Activity> activity) {
        this.autoCancel = false;
        this.showBadge = true;
        this.priority = 2;
        this.icon = icon;
        this.title = title;
        this.action = action;
        this.message = message;
        this.targetActivity = activity;
    }
}
