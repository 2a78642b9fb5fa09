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

    int getNotificationId();

    int getDisplayType();

    void setDisplayType(int mDisplayType);

    /**
     * In PushNotificationData, putting a key that already exists replaces its value.
     */
    SparseArrayCompat<Integer> getIntValues();

    public void putIntValue(int key, int value);

    SparseArrayCompat<CharSequence> getTextValues();

    public void putTextValue(int key, CharSequence value);

    PendingIntent getContentIntent();

    void setContentIntent(PendingIntent mContentIntent);

    PendingIntent getActionIntent();

    void setActionIntent(PendingIntent mActionIntent);

    Intent getClickIntent2();

    void setClickIntent(Intent clickIntent);

    Intent getDeleteIntent();

    void setDeleteIntent(Intent deleteIntent);

    SparseArrayCompat<Integer> getExtraIntValues();

    public void putExtraIntValue(int key, int value);

    Pair<Integer, Bitmap> getLargeIcon();

    void setLargeIcon(Pair<Integer, Bitmap> mLargeIcon);
}
