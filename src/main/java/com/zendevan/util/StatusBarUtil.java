/*
 * Adjusts the status bar appearance according to the device brand. applyStatusBarStyle reads
 * Build.BRAND and then does one of two things. It may ask a vendor-specific reflective helper to
 * switch the status bar icons to dark. On some older API levels it instead adds a coloured view,
 * sized by the cached status bar height, to the window's decor view. The reflective helpers print
 * their failures and report them as false instead of throwing.
 */
package com.zendevan.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rendador.DensityUtil;
import com.zendevan.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Cached pixel height shared by every call; 0 means it has not been measured yet.
     */
    private static int statusBarHeight;

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension. If the resource is missing, it uses
        // 24dp on API 23 and up or 25dp below, converted to pixels.
        if (statusBarHeight == 0) {
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = DensityUtil.dp2px(activity,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25);
            }
        }
        return statusBarHeight;
    }

    public static View addStatusBarView(Activity activity, int color) {
        // The new view is appended as the decor view's last child and returned so the caller can
        // change or remove it.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = createStatusBarView(activity, color);
        decor.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 创建一个和状态栏一样高的颜色矩形
     */
    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param window   需要设置的窗口
     * @param isLightStatusBar 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuDarkIcon(Window window, boolean isLightStatusBar) {
        boolean result = false;
        // One specific model string is excluded and returns false without touching the window.
        if ("m040".equalsIgnoreCase(Build.MODEL)) {
            return false;
        }
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, so it is read with a null target. The bit is then set
                // for dark icons or cleared, and setAttributes makes the window apply the changed
                // parameters.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isLightStatusBar) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 设置 MIUI 状态栏字体及图标颜色
     *
     * @param window           需要设置的窗口
     * @param isLightStatusBar 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiDarkIcon(Window window, boolean isLightStatusBar) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // getInt ignores its argument for a static field, so passing the class still reads
                // the constant.
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: (flag, flag) sets the bit, and (0, flag)
                // clears only that bit, leaving the other extra flags unchanged.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLightStatusBar) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void applyStatusBarStyle(Activity activity) {
        String manufacturer = Build.BRAND;
        // Brand strings are compared ignoring case. The helpers' boolean results are not checked,
        // and a brand that matches no branch is left untouched.
        if ("meizu".equalsIgnoreCase(manufacturer)) {
            setMeizuDarkIcon(activity.getWindow(), true);
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            setMiuiDarkIcon(activity.getWindow(), true);
        } else if ("oppo".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer)) {
            // For the last two brands, only API 19 through 22 get the extra view; earlier and
            // later levels do nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // add a colored view over the status bar area
                addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
            }
        }
    }
}
