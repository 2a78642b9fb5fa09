/*
 * Extends NotifyView with value tables keyed by view resource id (integers, text, bitmaps,
 * attribute values) plus an update intent; UpdateNotifier fills one and NotifyDataImpl.copyFrom
 * reads it back.
 */
package com.rendador;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;

public interface NotifyBuilder extends NotifyView {

    SparseArrayCompat<Integer> getIntValues();
    void putIntValue(int resId, int value);
    SparseArrayCompat<String> getTextValues();
    void putTextValue(int resId, String value);
    SparseArrayCompat<Bitmap> getBitmapValues();
    void putBitmapValue(int resId,Bitmap bitmap);
    void setUpdateIntent(PendingIntent pendingIntent);
    PendingIntent getUpdateIntent();
    SparseArrayCompat<Integer> getAttrValues();
    void putAttrValue(int attrId,int value);

}
