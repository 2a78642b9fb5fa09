/*
 * Callback an adapter invokes after it refreshes its data set.
 */
package com.melrevik.ui.topic;

public interface OnDataChangedListener {

    void onDataChanged();
}
