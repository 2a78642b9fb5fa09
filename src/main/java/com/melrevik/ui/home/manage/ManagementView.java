/*
 * Operations the management page exposes: progress and messages, replacing or appending the mixed
 * item list, refreshing, removing a row, resetting views, adding an icon view with layout params
 * keyed by string, and starting an activity from the view.
 */
package com.melrevik.ui.home.manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 管理页面呈现接口
 */
public interface ManagementView {
    
    void showProgress();
    
    void hideProgress();
    
    void showMessage(CharSequence message, int duration);
    
    void showItems(@NonNull List<Object> items);
    
    void addIconView(Drawable icon, int amount, @NonNull ArrayMap<String, LinearLayout.LayoutParams> params);
    
    void appendItems(@NonNull List<Object> items);
    
    void refreshList();
    
    void resetViews();
    
    void onItemRemoved(int position);
    
    void startActivityFromView(@NonNull Intent intent);
}
