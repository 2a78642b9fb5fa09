/*
 * Declares the read and write pairs offered by a push notification's state, on top of those
 * inherited from NotifyView. They cover keyed int and text maps, intents, a large icon and a
 * display type.
 */
package com.melrevik.os.push.model;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.rendador.NotifyView;

/**
 * 通知的状态信息
 */
public interface PushNotificationState extends NotifyView {

    /**
     * The shown implementation returns the persisted id rather than a per-object field, and
     * Integer.MIN_VALUE when none was saved.
     */
    int getNotificationId();

    int getDisplayType();

    void setStyleId(int mDisplayType);

    SparseArrayCompat<Integer> getIntValues();

    /**
     * Keyed setter into the map returned by getIntValues; a repeated key overwrites the earlier
     * value.
     */
    public void setVisibility(int key, int value);

    SparseArrayCompat<CharSequence> getTextMap();

    public void setText(int key, CharSequence value);

    PendingIntent getContentIntent();

    void setContentIntent(PendingIntent mContentIntent);

    PendingIntent getActionIntent();

    void setButtonIntent(PendingIntent mActionIntent);

    Intent getTopClickIntent();

    void setTopClickIntent(Intent clickIntent);

    PendingIntent getDeleteIntent();

    void setDeleteIntent(PendingIntent deleteIntent);

    /**
     * The download intent for the in-app top view; the notification button uses the button intent.
     */
    Intent getTopDownloadIntent();

    void setTopDownloadIntent(Intent topDownloadIntent);

    SparseArrayCompat<Integer> getExtraIntValues();

    public void setTextColor(int key, int value);

    Pair<Integer, Bitmap> getLargeIcon();

    void setImage(Pair<Integer, Bitmap> mLargeIcon);
}
