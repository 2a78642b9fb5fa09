/*
 * Extends NotifyView with two int-keyed sparse maps, one of text values and one of int values,
 * each read whole or filled one key at a time.
 */
package com.melrevik.os.download.model;

import android.support.v4.util.SparseArrayCompat;

import com.rendador.NotifyView;

public interface DownloadNotification extends NotifyView{
    SparseArrayCompat<CharSequence> getTexts();
    void putText(int key,CharSequence value);

    SparseArrayCompat<Integer> getIntValues();
    void putIntValue(int key,int value);
}
