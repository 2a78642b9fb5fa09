/*
 * Finds a downloaded update APK through SPUtil entries that map an MD5 from the update response to
 * a local file path. It can install that file or just report whether it exists, and can also start
 * the background check of the installed APK.
 */
package com.rendador;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

public class UpdateApkHelper {

    /**
     * InstalledApkChecker logs under the same tag.
     */
    static final String TAG = "aia";

    /**
     * Checks in the background whether the installed apk has changed
     */
    public static void checkInstalledApkChange() {
        // Starts a new thread on every call, so repeated calls run at the same time.
        new Thread(new InstalledApkChecker()).start();
    }

    public static boolean installCachedApk(UnityUpdateResponse bean) {
        File apk = getCachedApkFile(bean);
        // Installs only a file that already exists; otherwise it returns false at once.
        if (apk != null && apk.exists()) {
            ApkInstaller.install(CommonUtil.getContext(), apk, bean);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isApkReady(UnityUpdateResponse bean) {
        File cacheFile = getCachedApkFile(bean);
        return cacheFile != null && cacheFile.exists();
    }

    private static File getCachedApkFile(UnityUpdateResponse bean) {
        File cacheFile = null;

        if (bean == null) return cacheFile;

        // The diff MD5 is tried first. If it maps to a path, that path is returned even when the
        // file is missing. For example, with diff MD5 → "/x/a.apk" and no such file, isApkReady is
        // false even if the full MD5 maps to an existing file.
        String checkKey = bean.getDiff_file_md5();
        if (!TextUtils.isEmpty(checkKey)) {
            String cachePath = SPUtil.getValue(checkKey, "");
            if (!TextUtils.isEmpty(cachePath)) {
                return new File(cachePath);
            }
        }

        checkKey = bean.getMd5();
        if (!TextUtils.isEmpty(checkKey)) {
            String cachePath = SPUtil.getValue(checkKey, "");
            if (!TextUtils.isEmpty(cachePath)) {
                cacheFile = new File(cachePath);
            }
        }

        return cacheFile;
    }
}
