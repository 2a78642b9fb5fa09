/*
 * Creates and checks home-screen shortcuts for the clean, hotspot and my-game screens. On API 26
 * and up, each creator first looks through isShortcutPinned for a pinned shortcut with its fixed
 * id. Only when none exists does it ask ShortcutManager to pin one, recording a true or false
 * statistic depending on whether the launcher supports pinning. Older releases fall back to
 * NetworkUtil's legacy creators. hasShortcut picks the check that fits the API level, using a
 * lookup by package name below 26.
 */
package com.melrevik.targetsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.mygame.MyGameManager;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.DrawableUtil;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PackageUtils;
import com.melrevik.util.ToastUtil;

import java.util.List;

public class ShortcutHelper {

    /**
     * 创建清理快捷方式
     */
    public static void createCleanShortcut(Context context){
        if(context == null){
            return;
        }
        if(Build.VERSION.SDK_INT >= 26){
            // The id "cleanShortCut" ties this check to the ShortcutInfo built below; if the two
            // ids differ, the check never finds the pinned shortcut and a new one is requested on
            // every call.
            boolean hasShortcut = isShortcutPinned(context, "cleanShortCut");
            if(!hasShortcut){
                final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if(shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()){
                    StatisticReporter.record("targetsdk_shortcut_true");
                    String shortLabel = context.getString(R.string.short_cuts_name_old);
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "cleanShortCut")
                            .setShortLabel(shortLabel)
                            .setIcon(Icon.createWithResource(context, R.drawable.desk_clear_launcher))
                            .setIntent(new Intent("com.melrevik.clean"))
                            .build();
                    // requestPinShortcut only asks the launcher, and the user may still decline.
                    // No result intent is passed, so this code never learns the outcome.
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                    // On MIUI a toast follows the request, and it appears only when pinning was
                    // supported.
                    if(NetworkUtil.isMiui()){
                        ToastUtil.showToastRes(R.string.ball_miui_add);
                    }
                }else{
                    StatisticReporter.record("targetsdk_shortcut_false");
                }
            }
        }else{
            // Below API 26, creation goes through the legacy helper with no pinned check here.
            NetworkUtil.createLegacyShortcut(context);
        }
    }

    /**
     * 创建热点快捷方式
     */
    public static void createHotspotShortcut(Context context, boolean byMiui){
        if(context == null){
            return;
        }
        if(Build.VERSION.SDK_INT >= 26){
            boolean hasShortcut = isShortcutPinned(context, "hotspotShortCut");
            if(!hasShortcut){
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if(shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()){
                    StatisticReporter.record("targetsdk_shortcut_true");
                    String shortLabel = AppContext.getInstance().getString(R.string.desktop_hotspot_title);
                    Intent shortcutIntent = new Intent("com.melrevik.hotspot");
                    shortcutIntent.putExtra("notification", 18);
                    shortcutIntent.putExtra("navigation_key", 6);
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "hotspotShortCut")
                            .setShortLabel(shortLabel)
                            .setIcon(Icon.createWithResource(context, R.drawable.desktop_hotspot))
                            .setIntent(shortcutIntent)
                            .build();
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }else{
                    StatisticReporter.record("targetsdk_shortcut_false");
                }
                // Unlike the clean shortcut, this toast sits outside the support check. On MIUI
                // with byMiui it appears even when pinning is unsupported, but never when the
                // shortcut already exists.
                if(NetworkUtil.isMiui() && byMiui){//MIUI系统添加快捷方式时给予提示
                    String msg = AppContext.getInstance().getString(R.string.desktop_hotspot_miui_add);
                    ToastUtil.showToast(msg);
                }
            }
        }else{
            NetworkUtil.createLegacyHotspotShortcut(byMiui);
        }
    }

    /**
     * 创建我的游戏的快捷方式
     */
    public static void createGameShortcut(Context context, List<InstalledApp> apps){
        // Nothing is created for a null or empty app list, since the icon is built from the apps.
        if(context == null || apps == null || apps.isEmpty()){
            return;
        }
        if(Build.VERSION.SDK_INT >= 26){
            String shortLabel = context.getString(R.string.short_cut_mygame);
            boolean hasShortcut = isShortcutPinned(context, "gameShortCut");
            if(!hasShortcut){
                // Marked as checked as soon as no pinned shortcut is found, before the pin request
                // and whether or not pinning is supported.
                MyGameManager.setShortcutChecked(context, true);
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if(shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()){
                    StatisticReporter.record("targetsdk_shortcut_true");
                    Intent shortcutIntent = new Intent("com.melrevik.mygame");
                    // At most four icons are combined. For example, six apps give an array of
                    // length 4, filled at indices 0 to 3, while the loop still walks all six
                    // entries.
                    Bitmap[] appIcons = new Bitmap[apps.size() > 4 ? 4 : apps.size()];
                    for(int i=0; i<apps.size(); i++){
                        if(i < 4){
                            appIcons[i] = AppIconUtils.getAppIcon(context, apps.get(i).packageName);
                        }
                    }
                    Bitmap combineIcon = DrawableUtil.combineBitmaps(context, appIcons);
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "gameShortCut")
                            .setShortLabel(shortLabel)
                            .setIcon(Icon.createWithBitmap(combineIcon))
                            .setIntent(shortcutIntent)
                            .build();
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }else{
                    StatisticReporter.record("targetsdk_shortcut_false");
                }
            }
        }else{
            NetworkUtil.createLegacyGameShortcut(context, apps);
        }
    }

    /**
     * 是否存在快捷方式
     */
    public static boolean hasShortcut(Context context, String legacyShortcutPackageName, String shortIdForO){
        boolean hasShortcut = false;
        // API 26 and up checks by shortcut id, older releases by the legacy shortcut name and this
        // app's package name; the argument that does not fit the current level is ignored.
        if(Build.VERSION.SDK_INT >= 26){//android8.0
            hasShortcut = ShortcutHelper.isShortcutPinned(context, shortIdForO);
        }else{//android8.0以下
            hasShortcut = PackageUtils.hasShortcut(context, legacyShortcutPackageName, context.getPackageName());
        }
        return hasShortcut;
    }


    /**
     * check shortcutInfo id
     *
     * @param id shortcutInfo id
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isShortcutPinned(Context context, String id) {
        // A null context or empty id counts as not pinned.
        if(context == null || TextUtils.isEmpty(id)){
            return false;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return false;
        }
        // Only shortcuts pinned by this app are returned, so ids from other apps cannot match; an
        // empty list means not pinned.
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        if (pinnedShortcuts == null || pinnedShortcuts.size() <= 0) {
            return false;
        }

        // Linear search by exact id, skipping null entries.
        for (int i = 0; i < pinnedShortcuts.size(); i++) {
            ShortcutInfo info = pinnedShortcuts.get(i);
            if(info != null){
                if(id.equals(info.getId())){
                    return true;
                }
            }
        }
        return false;
    }

}
