/*
 * Callback that receives the view that was clicked.
 */
package com.melrevik.ui.base.activity;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
