/*
 * Holds notification display data taken from a DownloadNotification: int-keyed texts and int
 * values, a click intent, a message, an icon int, a title pair and a range pair. Only copyFrom
 * fills the fields; the getters return what it stored.
 */
package com.rendador;

import android.app.PendingIntent;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.melrevik.os.download.model.DownloadNotification;

public class NotificationInfo {

    private int iconRes;
    private String message;
    private PendingIntent contentIntent;
    private Pair<String, Integer> titlePair;
    /**
     * Both sparse arrays start empty with capacity 4 and are replaced by copyFrom.
     */
    private SparseArrayCompat<CharSequence> texts = new SparseArrayCompat<>(4);
    private SparseArrayCompat<Integer> intValues = new SparseArrayCompat<>(4);
    private Pair<Integer, Integer> range;

    public SparseArrayCompat<CharSequence> getTexts() {
        return texts;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public String getMessage() {
        return message;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Pair<String, Integer> getTitlePair() {
        return titlePair;
    }

    public SparseArrayCompat<Integer> getIntValues() {
        return intValues;
    }

    public Pair<Integer, Integer> getRange() {
        return range;
    }

    /**
     * For null it returns null and changes nothing; otherwise it assigns all seven fields and
     * returns this. message comes from getIconPackageName, iconRes from getVisibility, titlePair
     * from getRemoteViewInfo and range from getRootViewInfo.
     */
    public NotificationInfo copyFrom(DownloadNotification notification) {
        if (notification == null) {
            return null;
        }
        this.texts = notification.getTexts();
        this.contentIntent = notification.getClickIntent();
        this.message = notification.getIconPackageName();
        this.iconRes = notification.getVisibility();
        this.titlePair = notification.getRemoteViewInfo();
        this.intValues = notification.getIntValues();
        this.range = notification.getRootViewInfo();
        return this;
    }
}
