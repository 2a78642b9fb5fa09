/*
 * Builds an app-update notification from the apps in DataCenter that suit this device. show checks
 * the three-day expiry, fills the shared NotifyBuilder through buildNotification, then checks the
 * settings switch and listener before registering the built NotifyData and recording the show
 * time. prepare skips those checks and returns the data for a given mode. buildNotification
 * chooses a single-app layout or a multi-app icon row, then adds root view, visibility and two
 * service PendingIntents. mode, singleUpdate and softUpdate are instance state read while
 * building.
 */
package com.rendador;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.melrevik.util.notificationmanage.NotificationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UpdateNotifier implements Notifier {

    private NotificationHelper notifyHelper;
    /**
     * Set by each successful buildNotification: true for the single-app layout, false for the
     * multi-app one; bindPendingIntents reads it in mode 1.
     */
    private boolean singleUpdate;
    private NotifyData data;
    /**
     * Created once per notifier and written by every build, so entries from an earlier build
     * remain unless a later one overwrites them.
     */
    private NotifyBuilder builder;
    private NotificationController listener;
    /**
     * Stays 0 until prepare sets it; show never changes it.
     */
    private int mode;
    /**
     * Only ever set to true, by showSoftUpdate, and then stays true for this instance.
     */
    private boolean softUpdate = false;
    /**
     * Five icon slots of the multi-app layout, filled from index 0 upward.
     */
    private int[] imageIds = new int[]{
            R.id.image1,R.id.image2,R.id.image3,R.id.image4,R.id.image5,
    };

    /**
     * Needs AppContext ready, since NotifyDataImpl and NotificationHelper are both created from it
     * here.
     */
    public UpdateNotifier(NotificationController listener) {
        this.listener = listener;
        builder = NotifyBuilderFactory.create();
        data = new NotifyDataImpl();
        notifyHelper = NotificationHelper.getInstance(AppContext.getInstance());
    }

    @Override
    public void show() {
        // The && chain short-circuits: buildNotification only runs once the last show is expired
        // or absent, and it fills the builder before the settings switch and listener are checked.
        if (data.isExpired() && buildNotification() && SettingUtils.isUpdateNotifyEnabled(AppContext.getInstance())
                && listener!=null) {
            listener.register(data.build(builder));
            // Recorded after registering, so the next show is held back for three days from now.
            data.markShown();
            // Counts the compatible apps again rather than reusing the size seen while building.
            if(getUpdatableApps().size()>1){
                StatisticReporter.report("notifcation_updatesoft_all_show");
            }else if(getUpdatableApps().size()==1){
                StatisticReporter.report("notifcation_updatesoft_single_show");
            }
        }
    }



    /**
     * mode = 1 ,桌面召回提醒
     * 其他 ,更新提醒
     */
    public NotifyData prepare(int mode) {
        // Unlike show, no expiry or settings check; a successful build marks the time shown, and
        // null means nothing was buildable.
        this.mode = mode;
        if(buildNotification()){
            data.markShown();
            return data.build(builder);
        }
        return null;
    }

    public boolean isSingleUpdate() {
        return singleUpdate;
    }

    private boolean buildNotification() {
        // A fresh list each call, so sorting it later leaves DataCenter's map untouched.
        List<App> updatableApps = getUpdatableApps();
        int size = updatableApps.size();
        boolean neverShown = data.isNeverShown();
        App topApp = null;
        // Example: 3 compatible apps and no earlier show use the multi-app layout; after a
        // recorded show, an app with isTop gets the single layout instead.
        if (size == 0) {
            // 当前没有任何可以升级的应用  终止提示操作
            return false;
        }else if (size == 1) {
            // 只有一款能够升级应用
            topApp = updatableApps.get(0);
            bindSingleApp(topApp);
            singleUpdate = true;
        }else {
            // 多款应用需要升级
            if (neverShown) {
                // A false result means no icon could be loaded, which aborts the whole
                // notification.
                if(bindMultiApps(updatableApps,size)){
                    singleUpdate = false;
                }else{
                    return false;
                }

            } else {
                // 之前已经提醒过，优先提醒置顶应用
                topApp = pickTopApp(updatableApps);
                // Falls back to the multi-app layout when no compatible app has isTop set.
                if (topApp != null) {
                    bindSingleApp(topApp);
                    singleUpdate = true;
                } else {
                    if(bindMultiApps(updatableApps,size)){
                        singleUpdate = false;
                    }else{
                        return false;
                    }
                }
            }
        }

        // Only set when the helper allows custom layouts; otherwise it is left unset or as an
        // earlier build left it.
        if (!notifyHelper.isCustomLayoutDisabled()) {
            builder.setRootViewInfo(new Pair<>(R.id.notification_root,-1));
        }
        // The count is every compatible app, not only those given icons.
        builder.setIconPackageName("Nimbus提醒您有"+size+"款应用可以更新");
        // Set before bindPendingIntents, which derives its request codes from this value.
        builder.setVisibility(View.GONE);
        try{
            bindPendingIntents(topApp);
        }catch (Throwable e){
            // 点击事件绑定失败时仍然显示通知
        }
        return true;
    }

    /**
     * Returns the first app with isTop set, in the order the list came from the map, or null.
     */
    private App pickTopApp(List<App> list) {
        if (list != null) {
            for (App app : list) {
                if (app.isTop) {
                    return app;
                }
            }
        }
        return null;
    }

    private void bindSingleApp(App topApp) {
        if (topApp == null) {
            return;
        }
        // 软件标题 "xxx可以升级了"
        builder.putTextValue(R.id.title_text, topApp.title+"可以升级了");
        // An empty or null log falls back to a string resource; otherwise the log gets a prefix.
        String updateLog = TextUtils.isEmpty(topApp.updateLog)
                ? AppContext.getInstance().getString(R.string.notify_empty_update_log)
                : "更新说明：" + topApp.updateLog;
        builder.putTextValue(R.id.update_log, updateLog);
        bindIcon(topApp.packageName);
        // 自定义布局所在的包名及布局资源ID
        builder.setRemoteViewInfo(new Pair(AppContext.getInstance().getPackageName(),
                R.layout.updatesingleappnotification));
        int title_color = notifyHelper.getTitleTextColor();
        int log_color = notifyHelper.getLogTextColor();
        // A colour of 0 means the helper gave none, so nothing is stored for that view.
        if(title_color!=0){
            builder.putAttrValue(R.id.title_text,title_color);
        }
        if(log_color!=0){
            builder.putAttrValue(R.id.update_log,log_color);
        }
    }

    /**
     * 多软件升级 ,mode=1 按照时间排序
     * 其他按照下载量排序
     */
    private boolean bindMultiApps(List<App> list,int size) {
        if (list == null) {
            return false;
        }
        // Both sorts are ascending, so the app with the highest key ends up last.
        if(mode==1){
            sortByTimestamp(list);
        }else{
            sortByDownloads(list);
        }
        int iconIndex=0;
        // Walks from the second-to-last app down to the first; the last app is kept for the main
        // icon. Example: sorted [A, B, C, D] with all icons loading puts C, B, A into slots 0 to
        // 2.
        for(int i=list.size()-2;i>=0;i--){
            String packagename=list.get(i).packageName;
            // Apps with no package name or no loadable icon use no slot; once all five slots are
            // filled the remaining apps are ignored.
            if(!TextUtils.isEmpty(packagename)&&iconIndex<imageIds.length){
                Bitmap bitmap=AppIconUtils.getAppIcon(AppContext.getInstance(),packagename);
                if(bitmap!=null){
                    builder.putBitmapValue(imageIds[iconIndex],bitmap);
                    iconIndex++;
                }
            }
        }
        // With two or more apps but no icon loaded, the multi-app notification is dropped.
        if(iconIndex==0){
            return false;
        }
        // Hides every slot from iconIndex on; in the A-D example slots 3 and 4 get GONE.
        for(int i=imageIds.length-1;i>=iconIndex;i--){
            builder.putIntValue(imageIds[i],View.GONE);
        }
        if(iconIndex<imageIds.length){
            builder.putTextValue(R.id.text1,"有新版");
        }else{
            builder.putTextValue(R.id.text1,"等有新版");
        }

        // The last app after sorting, highest by timestamp or downloads, gives the large icon.
        bindIcon(list.get(list.size()-1).packageName);

        // 标题文案 (桌面召回)
        String string;
        if (mode==1){
            string=AppContext.getInstance().getString(R.string.user_recall_upgrade_desktop_title,size);
        }else{
            string=size + "款应用可升级!";
        }
        builder.putTextValue(R.id.title_text,string);
        builder.setRemoteViewInfo(new Pair(AppContext.getInstance().getPackageName(),
                R.layout.updateappsnotification));
        int title_color=notifyHelper.getTitleTextColor();
        int text_color=notifyHelper.getLogTextColor();
        if(title_color!=0){
            builder.putAttrValue(R.id.title_text,title_color);
        }
        if(text_color!=0){
            builder.putAttrValue(R.id.text1,text_color);
        }

        return true;
    }

    private void bindIcon(String packageName) {
        Bitmap icon = AppIconUtils.getAppIcon(AppContext.getInstance(), packageName);
        if (icon != null) {
            // 软件图标
            builder.putBitmapValue(R.id.iv_update_icon,icon);
        }
    }

    /**
     * 按时间升序排序
     */
    public static void sortByTimestamp(List<App> list) {
        // Leaves the list as it is when empty, when TimeProvider is not synced, or when it has no
        // timestamps.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!TimeProvider.isSynced()) {
            return;
        }
        final Map<String, Long> timestamps = TimeProvider.getTimestamps();
        if (timestamps == null || timestamps.isEmpty()) {
            return;
        }

        Collections.sort(list, new Comparator<App>() {
            @Override
            public int compare(App a, App b) {
                // Null apps, and lookups that throw, compare as 0.
                Long ta = 0L, tb = 0L;
                try {
                    if (a != null) {
                        ta = BaseHelper.unboxLongOrZero(timestamps.get(a.packageName));
                    }
                    if (b != null) {
                        tb = BaseHelper.unboxLongOrZero(timestamps.get(b.packageName));
                    }
                } catch (Throwable e) {

                }
                return ta.compareTo(tb);
            }
        });
    }
    /**
     * 按下载量升序排序
     */
    private void sortByDownloads(List<App> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<App>() {
            @Override
            public int compare(App a, App b) {
                // A count that fails to parse compares as 0. For example, "abc" against "500"
                // compares as 0 against 500.
                Integer da = 0, db = 0;
                try {
                    if (a != null) {
                        da = Integer.parseInt(a.totalDowns);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    if (b != null) {
                        db = Integer.parseInt(b.totalDowns);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return da.compareTo(db);
            }

        });
    }

    /**
     * Builds the click and update PendingIntents, both aimed at NotificationHandleService, with
     * actions chosen by mode.
     */
    private void bindPendingIntents(App topApp) {
        String action;
        String updateAction;
        if(mode==1){
            action = "action.2345.userrecallupgrade.fromnotification";
            updateAction = "action.2345.userrecallupgradedownload.fromnotification";
        }else{
            action = "action.2345.updateapps.fromnotification";
            updateAction = "action.2345.updateallapps.fromnotification";
        }
        Intent intent = new Intent(action)
                .setClass(AppContext.getInstance(),NotificationHandleService.class);
        // The pushevent extra is always set in mode 1; otherwise only after showSoftUpdate, and
        // then it depends on how many compatible apps exist at this moment.
        if(mode==1){
            intent.putExtra("pushevent",
                    singleUpdate ? "notification_update_single_click" : "notification_update_all_click");
        }else{
            if(softUpdate){
                intent.putExtra("pushevent",
                        getUpdatableApps().size()>1?"notifcation_updatesoft_all_click": "notifcation_updatesoft_single_click");
            }
        }
        // Request codes are the builder's visibility plus 1 and plus 2; FLAG_CANCEL_CURRENT
        // cancels any matching earlier PendingIntent so the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getService(AppContext.getInstance(),
                builder.getVisibility() + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setClickIntent(pendingIntent);
        Intent updateIntent = new Intent(updateAction).setClass(AppContext.getInstance(),NotificationHandleService.class);
        if(mode==1){
            updateIntent.putExtra("pushevent",
                    singleUpdate ? "notification_update_single_update" : "notification_update_all_update");
        }else{
            if(softUpdate){
                updateIntent.putExtra("pushevent" ,
                        getUpdatableApps().size()>1?"notifcation_updatesoft_all_update":"notifcation_updatesoft_single_update");
            }
        }
        // Carries the chosen app for the single layout and null for the multi-app layout.
        updateIntent.putExtra("key_update_single",topApp);
        PendingIntent update = PendingIntent.getService(AppContext.getInstance(),
                builder.getVisibility() + 2, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setUpdateIntent(update);
    }


    private List<App> getUpdatableApps() {
        List<App> list = new ArrayList<>();
        for (App app : DataCenter.getInstance(AppContext.getInstance()).getAppMap().values()) {
            if (isCompatible(app)) {
                list.add(app);
            }
        }
        return list;
    }

    /**
     * Example: an app with minSDK 21 is left out on a device reporting SDK_INT 19; a null app is
     * left out too.
     */
    private boolean isCompatible(App app) {
        return app != null && app.minSDK <= Build.VERSION.SDK_INT;
    }

    @Override
    public void showSoftUpdate() {
        // Set before show so bindPendingIntents adds the soft-update pushevent extras.
        softUpdate = true;
        show();
    }
}
