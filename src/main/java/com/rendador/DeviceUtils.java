/*
 * Static Android helpers for hiding the keyboard, converting dip to pixels, and checking whether a
 * package is installed.
 */
package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;

public class DeviceUtils {
    public static void hideSoftInput(Activity activity) {
        // Does nothing when the activity is null or no view currently has focus.
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static float dipToPx(Context context, float dip) {
        if (context == null) return 0f;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adds 0.5 but keeps the float, so 10 dip at density 2.0 returns 20.5; callers must
        // truncate themselves.
        return dip * metrics.density + 0.5f;
    }

    public static boolean isPackageInstalled(@NonNull String appPackage) {
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
        // The DataCenter's installed list is used only when it holds entries; otherwise
        // PackageManager is queried, and any exception from the lookup counts as not installed.
        if (dataCenter.getInstalledCount() > 0) {
            return dataCenter.isInstalled(appPackage);
        } else {
            boolean exist = true;
            PackageManager pm = AppContext.getContext().getPackageManager();

            try {
                pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                exist = false;
            }

            return exist;
        }
    }
}
