/*
 * Checks that an APK file exists and is not empty, loosens the folder and file permissions with
 * chmod, logs the install, then hands the file to the system package installer through
 * startInstallIntent. The download-task entry points add gates before that: interception, a block
 * policy and a self-update hook. When any of these returns true, the method returns false and
 * launches nothing. installDownloadedApkIfSafe skips the interception gate, and installTask skips
 * all three. startInstallIntent may show a recommendation screen first, and it records the package
 * only when some activity can handle the install intent.
 */
package com.melrevik.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.PackageBroadcastHelper;
import com.melrevik.os.download.DownloadPolicy;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.vpn.VpnInstallInterceptor;
import com.melrevik.targetsdk.FileUriHelper;
import com.melrevik.ui.installrecommend.InstallReadyActivity;
import com.melrevik.ui.installrecommend.InstallRecommendManager;
import com.melrevik.ui.lm.bean.AppInfo;
import com.melrevik.util.log.DownloadLogger;
import com.rendador.SelfUpdateInstaller;

import java.io.File;
import java.util.List;

public class ApkInstaller {
    /**
     * 通过路径去安装应用
     *
     * @param filePath apk 文件路径
     */
    public static boolean installApk(Context context, String filePath) {
        // A true return means the installer was requested, not that the install finished. False
        // means the file is missing, is not a regular file, or is empty.
        File file = new File(filePath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            try {
                // Sets the parent folder to 771 and the file to 644 so the installer process can
                // reach and read the APK. A path with no slash makes substring throw; the catch
                // swallows it and the install still goes ahead. A chmod failure never stops the
                // install.
                String[] cmd = {"chmod", "771",
                        file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
                Process process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
                process.destroy();
                String[] cmd1 = {"chmod", "644", file.getPath()};
                Process process1 = Runtime.getRuntime().exec(cmd1);
                process1.waitFor();
                process1.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This path reports by file path, while the task-based methods report by package name.
            DownloadLogger.reportDownloadByPackage(3, filePath);
            startInstallIntent(context, filePath);
            return true;
        }
        return false;
    }

    /**
     * Install the apk file of a download task.
     */
    public static boolean installDownloadedApk(Context context, DownloadTask downloadTask) {
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.filePath)) {
            return false;
        }
        File file = new File(downloadTask.filePath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            // The gates run in order: interception, then policy block, then self-update
            // preparation. The first one that returns true ends the call with false and no
            // install.
            if (VpnInstallInterceptor.getInstance().intercept(downloadTask)) {
                return false;
            }
            if (DownloadPolicy.getInstance().isBlocked(downloadTask)) {
                return false;
            }
            // A true result here also returns false, so a self-update task does not reach the
            // installer through this method.
            if (SelfUpdateInstaller.prepareSelfUpdateApk(downloadTask)) {
                return false;
            }
            try {
                String[] cmd = {"chmod", "771",
                        file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
                Process process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
                process.destroy();
                String[] cmd1 = {"chmod", "644", file.getPath()};
                Process process1 = Runtime.getRuntime().exec(cmd1);
                process1.waitFor();
                process1.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadLogger.reportDownloadByPackage(3, downloadTask.packageName);
            startInstallIntent(context, downloadTask.filePath);
            return true;
        }
        return false;
    }

    public static boolean installDownloadedApkIfSafe(Context context, DownloadTask downloadTask) {
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.filePath)) {
            return false;
        }
        File file = new File(downloadTask.filePath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            // Same as installDownloadedApk but without the VPN interception step.
            if (DownloadPolicy.getInstance().isBlocked(downloadTask)) {
                return false;
            }
            if (SelfUpdateInstaller.prepareSelfUpdateApk(downloadTask)) {
                return false;
            }
            try {
                String[] cmd = {"chmod", "771",
                        file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
                Process process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
                process.destroy();
                String[] cmd1 = {"chmod", "644", file.getPath()};
                Process process1 = Runtime.getRuntime().exec(cmd1);
                process1.waitFor();
                process1.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadLogger.reportDownloadByPackage(3, downloadTask.packageName);
            startInstallIntent(context, downloadTask.filePath);
            return true;
        }
        return false;
    }

    /**
     * Installs the apk of a download task as it stands, with no more checks: for a task whose
     * checks already ran, such as a self-update after its channel was written.
     */
    public static boolean installTask(Context context, DownloadTask task) {
        // Delegates to installApk, so it reports by file path and runs none of the gates.
        return task != null && !TextUtils.isEmpty(task.filePath) && installApk(context, task.filePath);
    }

    public static void startInstallIntent(Context context, String filePath) {
        // A null context or path makes this a silent no-op.
        if (context == null || filePath == null) {
            return;
        }
        // When the accessibility service is on, the app name is parsed from the APK and handed to
        // it before the installer opens.
        if (AccessibilityUtils.isServiceEnabled()) {
            AppInfo info = NetworkUtil.getApkInfo(context, filePath);
            if (info != null) {
                AccessibilityUtils.setInstallingAppName(info.getAppName());
            }
        }
        Intent installIntent = new Intent();
        String uristr = "file://" + filePath;
        installIntent.setAction("android.intent.action.VIEW");
        // The URI comes from FileUriHelper. FLAG_GRANT_READ_URI_PERMISSION lets the installer read
        // it, and FLAG_ACTIVITY_NEW_TASK allows launching from a context that is not an activity.
        installIntent.setDataAndType(FileUriHelper.getUriForPath(context, filePath),
                "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final boolean isRecom = InstallRecommendManager.isRecommendEnabled();
        if (isRecom) {
            // Asks the installer to return its result when the recommendation feature is on.
            installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        }
        try {
            // 拉起安装页面
            List<ResolveInfo> resolveList;
            final PackageManager packageManager = context.getPackageManager();
            // If no activity resolves the intent, nothing is launched and recordInstalledPackage is never
            // called.
            resolveList = packageManager.queryIntentActivities(installIntent, 0);
            if (!resolveList.isEmpty()) {
                // The path is recorded before any launch, so it is recorded even when the
                // recommendation screen opens instead of the installer.
                PackageBroadcastHelper.recordInstalledPackage(filePath);
                if (isRecom) {
                    InstallRecommendManager.addPendingApp(filePath);
                    // The recommendation screen replaces the installer only when recommended apps
                    // exist and the screen has not been shown yet. It gets the path under
                    // "file_path", and the pending list already holds that path. Otherwise the
                    // installer opens directly.
                    if (AppContext.getInstance().getInstallRecommendApps() != null
                            && !AppContext.getInstance().getInstallRecommendApps().isEmpty()
                            && !AppContext.getInstance().isInstallRecommendShown()) {
                        Intent recomIntent = new Intent(context, InstallReadyActivity.class);
                        recomIntent.putExtra("file_path", filePath);
                        recomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(recomIntent);
                    } else {
                        context.startActivity(installIntent);
                    }
                } else {
                    context.startActivity(installIntent);
                }
            }
        } catch (Exception ex) {
            // Launch failures are only printed; the caller still receives true.
            ex.printStackTrace();
        }
    }
}
