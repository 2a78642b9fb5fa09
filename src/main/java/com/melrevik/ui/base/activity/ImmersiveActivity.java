/*
 * Draws an activity's content under a colored status bar. onCreate sets the window flags and bar
 * color, setContentView marks the root view to fit system windows, and onPostCreate applies the
 * light status bar mode. On API 23 and up, the color and icon style come from the window and its
 * UI flags. On API 19 to 22, a translucent bar is used with a colored view added by StatusBarUtil;
 * that view is kept so its color can change later. Subclasses pick the color through getColor and
 * the flags through getSystemUiVisibility.
 */
package com.melrevik.ui.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melrevik.R;
import com.melrevik.ui.home.StatusBarUtil;

public class ImmersiveActivity extends BaseActivity {

    /**
     * Read by initWindow during onCreate, so a subclass must set it in a field initializer or
     * before calling super.onCreate for it to take effect.
     */
    protected boolean mImmersiveMode = true;
    //这个只能用于真正的沉浸模式
    protected boolean mRealImmersiveMode = true;

    private View mStatusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs when either flag is set, so with mImmersiveMode false and mRealImmersiveMode true
        // the light mode is still applied, even though initWindow skipped the window setup.
        if ((mImmersiveMode || mRealImmersiveMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarLightMode(this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isImmersiveModeEnable()) {
            // The flag goes on the first child of the content frame, which exists only after super
            // inflates the layout; the View overloads can set it before calling super.
            View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        if (isImmersiveModeEnable()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isImmersiveModeEnable()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    private boolean isImmersiveModeEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mImmersiveMode;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {

        if (!mImmersiveMode) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {

            /**
             * 设置沉浸模式
             */
            int systemUiVisibility = getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // LAYOUT_FULLSCREEN from getSystemUiVisibility, combined with LIGHT_STATUS_BAR, lays
            // content under the bar and draws dark icons on it.
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

            /**
             * 设置透明的通知栏
             */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // getColor returns a color resource id, which is converted here to a color int.
            getWindow().setStatusBarColor(ContextCompat.getColor(this,getColor()));

        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Kept so that setStatusBarBackground can recolor this view on these API levels.
            mStatusBarView = StatusBarUtil.addStatusBarView(this, ContextCompat.getColor(this, getColor()));
        }
        StatusBarUtil.setStatusBarLightMode(this);
    }

    protected void setStatusBarBackground(@ColorRes int color) {

        if (!mImmersiveMode) {
            return;
        }

        int colorInt = ContextCompat.getColor(this, color);

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(colorInt);
        } else if (mStatusBarView != null && Build.VERSION.SDK_INT >= 19) {
            mStatusBarView.setBackgroundColor(colorInt);
        }
    }

    /**
     * 深色通知栏，亮色图标
     */
    protected void setLightStatusBarIcon() {

        if (!mImmersiveMode) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {

            /**
             * 设置沉浸模式
             */
            int systemUiVisibility = getSystemUiVisibility()&~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // Clearing LIGHT_STATUS_BAR switches the bar icons to light ones, for use on a dark
            // bar.
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

            /**
             * 设置透明的通知栏
             */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
        StatusBarUtil.setStatusBarDarkMode(this, false);
    }

    protected int getColor(){
        return R.color.white;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
}
