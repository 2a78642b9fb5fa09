/*
 * Setters and getters for notification-wide settings: layout and root-view pairs, click intent,
 * visibility and a string. NotifyBuilder extends this.
 */
package com.rendador;

import android.app.PendingIntent;
import android.util.Pair;

public interface NotifyView {

    void setIconPackageName(String iconPackageName);
    void setVisibility(int visibility);
    void setClickIntent(PendingIntent pendingIntent);
    void setRemoteViewInfo(Pair<String,Integer> info);
    void setRootViewInfo(Pair<Integer,Integer> info);
    Pair<Integer,Integer> getRootViewInfo();
    PendingIntent getClickIntent();
    String getIconPackageName();
    int getVisibility();
    Pair<String,Integer> getRemoteViewInfo();


}
