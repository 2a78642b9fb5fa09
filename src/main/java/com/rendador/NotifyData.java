/*
 * Read side of a built notification, plus a persisted last-shown mark: build pulls the values from
 * a NotifyBuilder, isExpired and isNeverShown test the mark, and markShown sets it to the current
 * time.
 */
package com.rendador;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

public interface NotifyData {

    SparseArrayCompat<Integer> getIntValues();
    SparseArrayCompat<Bitmap> getBitmapValues();
    SparseArrayCompat<String> getTextValues();
    SparseArrayCompat<Integer> getAttrValues();
    PendingIntent getClickIntent();
    PendingIntent getUpdateIntent();
    String getIconPackageName();
    int getVisibility();
    Pair<String, Integer> getRemoteViewInfo();
    Pair<Integer,Integer> getRootViewInfo();
    NotifyData build(NotifyBuilder builder);
    boolean isExpired();
    boolean isNeverShown();
    void markShown();

}
