/*
 * Status bar helpers for an Activity: ImmersionBar styling with a white bar and a chosen font
 * tone, a reset of that styling, and measuring the status bar height so a view can be padded below
 * it.
 */
package com.rendador;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

public class StatusBarUtils {

    /**
     * 设置状态栏文字黑色,白色背景
     * @param activity
     * @param darkFont
     */
    public static void setStatusBarDark(Activity activity,boolean darkFont) {
        if(activity==null){
            return;
        }
        // fitsSystemWindows(true) keeps content below the bar. init applies the whole chain, and
        // resetStatusBar undoes it with destroy.
        ImmersionBar.with(activity).statusBarDarkFont(darkFont,0.2F).fitsSystemWindows(true).statusBarColorInt(Color.WHITE).init();
    }

    /**
     * 重置为默认状态
     * @param activity
     */
    public static void resetStatusBar(Activity activity){
        if(activity==null){
            return;
        }
        // Releases the ImmersionBar state held for this activity.
        ImmersionBar.with(activity).destroy();
    }

    /**
     * On KitKat and up, the top padding is replaced by the status bar height, and a fixed layout
     * height grows by the same amount: a 48px header with a 24px bar becomes 72px. WRAP_CONTENT
     * and MATCH_PARENT are left alone. Below KitKat the top padding is set to 0.
     */
    public static void applyPadding(View view) {
        if(view==null){
            return;
        }
        int statusBarHeight=0;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // The cast requires the view's context to be an Activity.
            statusBarHeight= getStatusBarHeight((Activity) view.getContext());
            view.setPadding(view.getPaddingLeft(),statusBarHeight,view.getPaddingRight(),view.getPaddingBottom());
            //动态调整高度
            ViewGroup.LayoutParams param= view.getLayoutParams();
            if(param!=null){
                int height=param.height;
                if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    param.height += statusBarHeight;
                }
            }
        }else{
            view.setPadding(view.getPaddingLeft(),0,view.getPaddingRight(),view.getPaddingBottom());
        }
    }

    /**
     * Uses the top of the window's visible display frame first. Only when that is 0 does it read
     * status_bar_height from the internal R$dimen by reflection, and it returns 0 if both give
     * nothing.
     */
    public static int getStatusBarHeight(Activity activity) {
        if(activity==null){
            return 0;
        }
        int statusBarHeight = 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        if(statusBarHeight==0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object object = c.newInstance();
                int id = Integer.parseInt(c.getField("status_bar_height").get(object).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return statusBarHeight;

    }
}
