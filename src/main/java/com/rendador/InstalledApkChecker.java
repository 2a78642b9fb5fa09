/*
 * Runs on a background thread and records, once for each distinct installed APK, where that APK
 * came from. It hashes the installed APK and stops if the MD5 matches the one stored under
 * "key_installed_apk_md5". Otherwise it stores the new MD5 and copies the APK through FileCopier
 * to a temporary file in the app files directory. It saves the copy's MD5 under a second key and
 * deletes the copy. Finally it reads "apk_from" from the APK and sends statistics events for
 * "diff", "full" or unknown.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.SPUtil;

import java.io.File;

final class InstalledApkChecker implements Runnable {

        @Override
        public final void run() {
            try {
                long start = System.currentTimeMillis();
                LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() start");
                File installedApk = new File(CommonUtil.getInstalledApkPath());
                String md5 = MD5.getFileMd5(installedApk);
                // An empty MD5 ends the check without storing anything, so the next run tries
                // again.
                if (TextUtils.isEmpty(md5)) return;

                String old_md5 = SPUtil.getValue("key_installed_apk_md5", "");
                // On the first run the stored default is "", so the check goes on; the same MD5
                // means this APK was already handled.
                if (md5.equals(old_md5)) return;

                LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() It's first time init from installed");
                LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() key_installed_apk_md5 : " + md5);
                // Stored before the slower steps below, so if they fail this APK is not processed
                // again on a later run.
                SPUtil.setValue("key_installed_apk_md5", md5);

                old_md5 = SPUtil.getValue("key_remove_extra_string_installed_apk_md5", "");
                if (!TextUtils.isEmpty(old_md5)) {
                    // Cleared first so that a failed copy below leaves no value from the previous
                    // APK.
                    SPUtil.remove("key_remove_extra_string_installed_apk_md5");
                }

                Context ctx = CommonUtil.getContext();
                // A null context ends the run after the MD5 has been saved, so the statistics for
                // this APK are never sent.
                if (ctx == null) return;
                String tempName = "remove_extra_string_" + installedApk.getName();
                File tempApk = new File(ctx.getFilesDir(), tempName);
                // The copy's MD5 is stored separately from the installed APK's; whatever
                // FileCopier does while copying decides whether the two differ.
                boolean success = FileCopier.copyFile(installedApk, tempApk);
                if (success) {
                    md5 = MD5.getFileMd5(tempApk);
                    SPUtil.setValue("key_remove_extra_string_installed_apk_md5", md5);
                    LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() key_remove_extra_string_installed_apk_md5 : " + md5);
                }
                // The temporary file is deleted whether or not the copy succeeded.
                if (tempApk.exists()) {
                    FileUtil.deleteFile(tempApk);
                }

                String updatePack = ApkInfo.getValue(installedApk, "apk_from");
                String umengKey;
                // Any value other than "diff" or "full", including null, takes the unknown branch;
                // "diff".equals(null) is simply false.
                if ("diff".equals(updatePack)) {
                    LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() apk from diff");
                    StatisticsEngine.trackEvent(ctx, "app_upgrade_init_apk_from_diff");
                    umengKey = "fromdiff";
                } else if ("full".equals(updatePack)) {
                    LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() apk from full");
                    StatisticsEngine.trackEvent(ctx, "app_upgrade_init_apk_from_full");
                    umengKey = "fromfull";
                } else {
                    LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() apk from unknow");
                    StatisticsEngine.trackEvent(ctx, "app_upgrade_init_apk_from_unknow");
                    umengKey = "fromunknow";
                }
                // A second event with the source as its value, for example "fromfull" when
                // apk_from is "full".
                StatisticsEngine.trackEvent(ctx, "initapk", umengKey, null);

                long cost = System.currentTimeMillis() - start;
                LogUtils.d(UpdateApkHelper.TAG, "AsyncCheckInstalledApkChange() end  costTime: " + cost);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
