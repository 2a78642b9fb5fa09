/*
 * Tracks APKs handed off for installation and decides when to show the install-success
 * recommendation screen. addPendingApp reads an APK path into a package name and version code,
 * stores it in pendingApps, queues the package in pendingPackages when an activity is in the
 * foreground, and registers it with InstallRecommendController. When that package is installed,
 * onPackageInstalled moves it out of the queue and starts a timer, and onInstallStateChanged then
 * asks the controller to show the page. startRecommend opens InstallRecommendActivity, reusing a
 * live instance found by findRecommendActivity. All state is static and shared by every caller.
 */
package com.melrevik.ui.installrecommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.ActivityNameUtils;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataCenter;
import com.rendador.AppStateChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安装推荐业务实现类
 */
public class InstallRecommendManager {

    /**
     * 待监听的应用列表
     */
    private static Map<String,ApkInfo> pendingApps = new ConcurrentHashMap<>();
    /**
     * Packages queued for the install-timer path. An entry is added only when a foreground
     * activity exists at add time, and onPackageInstalled removes one entry per install.
     */
    private static List<String> pendingPackages = new ArrayList<>();

    /**
     * 是否正在等待应用安装
     */
    private static boolean waitingForInstall = false;

    /**
     * 记录开始安装的时间戳
     */
    private static long installStartTime = 0;

    private static  boolean isPending(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return false ;
        }
        return pendingApps.containsKey(pkgName);
    }

    /**
     * Returns null for an empty name or for a package not in pendingApps; the isPending check
     * guards the lookup on the same map.
     */
    public static ApkInfo getPendingApp(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return null ;
        }

        if(isPending(pkgName)){
            return pendingApps.get(pkgName);
        }

        return null ;
    }

    /**
     * @param apkPkgName 要安装的apk文件路径
     */
    public static void addPendingApp(String apkPkgName) {
        if (TextUtils.isEmpty(apkPkgName)) {
            return;
        }

        // The argument is treated as an APK file path: the package name comes from the archive
        // itself, and an unreadable or invalid archive yields null, so the call is dropped.
        ApkInfo app = parseApkInfo(apkPkgName);
        if(app == null || TextUtils.isEmpty(app.packageName)){
            return ;
        }

        // A second add for the same package overwrites the earlier ApkInfo, but pendingPackages is
        // a list, so the name can appear in it twice.
        pendingApps.put(app.packageName, app);
        if (!AppContext.getInstance().getForegroundActivities().isEmpty()) {
            pendingPackages.add(app.packageName);
        }

        InstallRecommendController.getInstance().addPackage(app.packageName);
    }

    private static ApkInfo parseApkInfo(String apkPath){
        if(TextUtils.isEmpty(apkPath)){
            return null ;
        }

        PackageInfo packageInfo = null ;
        try {
            // Reads the package name and version code from the archive without installing it; any
            // error, including a missing file, is swallowed and leads to a null result.
            packageInfo = AppContext.getContext().getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_GIDS);
        } catch (Throwable ignore) {}

        if(packageInfo != null ){
            return new ApkInfo(packageInfo.packageName,packageInfo.versionCode);
        }

        return null ;
    }

    /**
     * 是否显示安装成功推荐页
     * @return true表示开启，false表示关闭
     */
    public static boolean isRecommendEnabled() {
        // All three must hold; the user switch counts as on when it has never been stored.
        return AppSettings2.isInstallRecommendEnabled()
                && SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.INSTALL_RECOMMEND_SWITCH, true)
                && !AppStateChecker.isBlocked();
    }

    /**
     * 将应用移除待监听列表
     */
    public static void removePendingApp(String pkgName) {
        if(TextUtils.isEmpty(pkgName)){
            return ;
        }

        // Only pendingApps is changed here; pendingPackages keeps its entries.
        pendingApps.remove(pkgName);
    }

    public static void startRecommend(String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return ;
        }

        try {
            StatisticReporter.onEvent("installsucess_page_trytoshow");
            Intent recommendIntent = new Intent(AppContext.getContext(),InstallRecommendActivity.class);
            recommendIntent.putExtra("packageName" , packageName);

            // If a recommendation page is already alive, the new one is started from it, so it
            // opens in that activity's task.
            final Activity activity = InstallRecommendManager.findRecommendActivity();
            if (!ActivityUtils.isInvalid(activity)) {
                activity.startActivity(recommendIntent);
            } else {
                // Starting an activity from the application context, which is not an Activity,
                // needs the new-task flag on Android.
                recommendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(recommendIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否在系统安装界面
     * @param context Context
     * @return true --- 当前系统安装器正在展示
     */
    public static boolean isInstallerShowing(Context context) {
        if (context == null) {
            return false;
        }

        // Only the package installer's progress and success screens count; any other top activity,
        // or none, gives false.
        final String topAct = ActivityNameUtils.getTopActivityName(context);
        return ("com.android.packageinstaller.InstallSuccess".equals(topAct)
                || "com.android.packageinstaller.InstallAppProgress".equals(topAct)
        );
    }

    public static void onPackageInstalled(String pkg){
        if(TextUtils.isEmpty(pkg)){
            return ;
        }

        // Installs of packages that addPendingApp did not queue are ignored.
        if(!pendingPackages.contains(pkg)){
            return ;
        }

        pendingPackages.remove(pkg);
        // Arms the state 1 branch of onInstallStateChanged and records when this install was seen.
        waitingForInstall = true ;
        installStartTime = System.currentTimeMillis();
    }

    /**
     * 系统安装器安装成功界面状态改变回调
     * @param nowState 当前展示状态
     */
    public static void onInstallStateChanged(int nowState) {
        // State 0 requests the page with zero duration, but only while the system installer screen
        // is on top.
        if (nowState == 0) {
            if(!isInstallerShowing(AppContext.getContext())){
                return ;
            }
            InstallRecommendController.getInstance().requestShow(1,0);
            return;
        }

        if (1 == nowState) {
            if (!waitingForInstall) {
                return;
            }

            // Cleared before the duration check, so each armed install triggers at most one
            // request.
            waitingForInstall = false;

            final long durationTime = System.currentTimeMillis() - installStartTime;
            // Durations of 300 ms or less are skipped. For example, installStartTime 1000 and a
            // current time of 1500 give 500, so requestShow(1, 500) is called.
            if (durationTime > 300) {
                InstallRecommendController.getInstance().requestShow(1, durationTime);
            }
        }
    }

    public static void filterInstalledApps(List<App> apps){
        if(null == apps ){
            return ;
        }

        // Removes through the iterator, so the list must support removal; null entries are dropped
        // along with apps already installed or downloaded.
        Iterator<App> it = apps.iterator();
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());

        while (it.hasNext()){
            App tmp = it.next();
            if(tmp == null){
                it.remove();
            } else {
                if( dataCenter.getAppManager().hasInstalled(tmp.packageName)
                        || dataCenter.getAppManager().hasDownloaded(tmp.packageName)){
                    it.remove();
                }
            }
        }
    }

    /**
     * 寻找安装成功推荐页面的Activity
     * @return Activity，若未找到或不存在则为null
     */
    public static Activity findRecommendActivity(){
        List<Activity> activities = AppContext.getInstance().getActivities();

        if(activities == null || activities.size() <= 0){
            return null ;
        }

        final String recommendActPkg = InstallRecommendActivity.class.getName();
        if(TextUtils.isEmpty(recommendActPkg)){
            return null ;
        }

        Activity tmpAct = null ;

        // Scans from the end of the list and returns the first instance whose class name matches
        // exactly, so a subclass does not match.
        for (int i = activities.size() -1 ; i >= 0 ; i-- ) {
            tmpAct = activities.get(i);
            if(tmpAct == null){
                continue;
            }

            if (recommendActPkg.equals(tmpAct.getClass().getName())) {
                return tmpAct ;
            }
        }

        return null ;
    }
}
