package com.rendador;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

/**
 * Filters app lists by what is installed on the device.
 */
public class PackageFilter {

    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
}
