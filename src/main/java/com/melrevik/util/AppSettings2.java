package com.melrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.http.model.BarrageInfoEntity;
import com.melrevik.data.http.model.InviteIntensify;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.http.model.XQHBConfigEntity;
import com.melrevik.data.http.model.XQLoginConfigEntity;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.ActivityContent;
import com.melrevik.ui.xingqiu.model.TabConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings in one shared-preferences file: switches and values copied from the server
 * configuration, timestamps of shown prompts, and small per-feature records. Every value has one
 * key; a getter and its setter share it. A value never written reads as the default the getter
 * names.
 */
public class AppSettings2 {

    static final String PREFS_NAME = "app_settings";

    static final String KEY_PUSH_INFO = "last_push_info";
    static final String KEY_PUSH_APP = "last_push_app";

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private static final Gson GSON = new Gson();

    // ---------------------------------------------------------------- storage

    static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * The string stored under key, or "".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Stores a server value as it came: numbers, booleans and strings natively, anything else as
     * JSON. Null removes the key.
     */
    private static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    private static void putJson(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            putString(key, GSON.toJson(value));
        }
    }

    /**
     * The object stored as JSON under key, or null when absent or unreadable.
     */
    private static <T> T getJson(String key, Class<T> type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isOn(String key) {
        return getInt(key, 0) == 1;
    }

    private static Set<String> getStringSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    private static void putStringSet(String key, Set<String> values) {
        prefs().edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    // ---------------------------------------------------------------- small helpers

    /**
     * dp to whole pixels for the display of context.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- versions

    public static int getStoredVersion() {
        return getInt("stored_version", 0);
    }

    public static void setStoredVersion(int version) {
        putInt("stored_version", version);
    }

    /**
     * Drops the server data cached by the previous version, so the new version fetches it again.
     */
    public static void onVersionChanged() {
        prefs().edit()
                .remove("refine_json")
                .remove("refine_time")
                .remove("cached_config")
                .remove("wake_control")
                .apply();
    }

    public static int getSplashType(Context context) {
        return getPreferences(context).getInt("splash_type", -1);
    }

    public static void setSplashType(Context context, int type) {
        getPreferences(context).edit().putInt("splash_type", type).apply();
    }

    /**
     * The version stored for the management page, or defValue when none is stored.
     */
    public static int getLastVersion(Context context, int defValue) {
        return getPreferences(context).getInt("management_version", defValue);
    }

    /**
     * The newest version code known from the update check, or defValue when none is known.
     */
    public static int getNewestVersionCode(Context context, int defValue) {
        return getPreferences(context).getInt("newest_version_code", defValue);
    }

    public static void setHotVersionCode(Context context, int versionCode) {
        getPreferences(context).edit().putInt("hot_version_code", versionCode).apply();
    }

    /**
     * True while the management page keeps to its cached config: the flag setManagementCached
     * sets (when a memory clean ends, through selectAll) holds for a day from when it was set.
     */
    public static boolean isIntervalPassed(Context context, long now) {
        long flagTime = getPreferences(context).getLong("management_cached_time", 0L);
        return flagTime > 0 && now - flagTime < DAY;
    }

    /**
     * Sets (now) or clears the management page's flag read by isIntervalPassed.
     */
    public static void setManagementCached(Context context, boolean cached) {
        getPreferences(context).edit()
                .putLong("management_cached_time", cached ? System.currentTimeMillis() : 0L).apply();
    }

    public static void saveLastTime(Context context, long time) {
        getPreferences(context).edit().putLong("management_time", time).apply();
    }

    // ---------------------------------------------------------------- server switches (zs config)

    public static void setGylShow(Context context, int value) {
        getPreferences(context).edit().putInt("switch_gyl_show", value).apply();
    }

    public static void setGylSource(Context context, int value) {
        getPreferences(context).edit().putInt("switch_gyl_source", value).apply();
    }

    /**
     * The guess-you-like switch; 1 is on.
     */
    public static int getSwitchState(Context context) {
        return getPreferences(context).getInt("switch_gyl_show", 0);
    }

    /**
     * The guess-you-like source; 3 loads it from its own service.
     */
    public static int getShowType(Context context) {
        return getPreferences(context).getInt("switch_gyl_source", 0);
    }

    public static int getDisplayMode(Context context) {
        return getShowType(context);
    }

    public static boolean isGuessYouLikeEnabled() {
        return isOn("switch_gyl_show");
    }

    public static boolean isListItemClickEnabled() {
        return isGuessYouLikeEnabled();
    }

    public static void setZsDaemon(Context context, int value) {
        putInt("switch_zs_daemon", value);
    }

    public static void setAdListSwitch(Context context, int value) {
        putInt("switch_ad_list", value);
    }

    public static void setZsStatistic(Context context, int value) {
        putInt("switch_zs_statistic", value);
    }

    public static void setRefinedWindow2(Context context, int value) {
        putInt("switch_refined_window2", value);
    }

    public static void setJfSdk(Context context, int value) {
        putInt("switch_jf_sdk", value);
    }

    public static void setReportEvent(int value) {
        putInt("switch_report_event", value);
    }

    public static boolean isLogReportEnabled() {
        return isOn("switch_report_event");
    }

    public static void setErrorUrlSwitch(int value) {
        putInt("switch_error_url", value);
    }

    public static void setExposureRate(int value) {
        putInt("switch_exposure_rate", value);
    }

    /**
     * One in this many exposures is sampled; 0 samples none.
     */
    public static int getSampleRate() {
        return getInt("switch_exposure_rate", 0);
    }

    public static void setInfoflowTip(int value) {
        putInt("switch_infoflow_tip", value);
    }

    public static void setJpushImageDelay(int seconds) {
        putInt("switch_jpush_imagedelay", seconds);
    }

    /**
     * Milliseconds to wait before loading a desktop push image.
     */
    public static long getHomePicDelay() {
        return getInt("switch_jpush_imagedelay", 0) * 1000L;
    }

    public static void setDesktopIconNumber(int value) {
        putInt("switch_desktop_iconnumber", value);
    }

    public static void setInfoflowHttps(int value) {
        putInt("switch_infoflow_infohttps", value);
    }

    public static void setInfoflowWashPackage(int value) {
        putInt("switch_infoflow_washpackage", value);
    }

    /**
     * Whether downloads started from the news pages go through the wash-package download.
     */
    public static boolean getDownloadSource() {
        return isOn("switch_infoflow_washpackage");
    }

    public static void setOpenScreenWashPackage(int value) {
        putInt("switch_openscreen_washpackage", value);
    }

    public static void setSidebarTip(int value) {
        putInt("switch_sidebar_tip", value);
    }

    public static void setKuyuWashPackage(int value) {
        putInt("switch_kuyu_washpackage", value);
    }

    public static void setUrlChangeReport(int value) {
        putInt("switch_urlchange_report", value);
    }

    /** Whether a download whose link is replaced by its ad link is reported (urlchange log). */
    public static boolean isUrlChangeReportEnabled() {
        return getInt("switch_urlchange_report", 0) == 1;
    }

    public static void setLeagueAd(int value) {
        putInt("switch_league_ad", value);
    }

    /**
     * Whether union ads are shown.
     */
    public static boolean isAdEnabled() {
        return isOn("switch_league_ad");
    }

    public static void setUpdateOpti(int value) {
        putInt("switch_update_opti", value);
    }

    public static void setUrlSource(int value) {
        putInt("switch_url_source", value);
    }

    public static void setDownloadSpeed(int value) {
        putInt("switch_download_speed", value);
    }

    public static void setDesktopSilent(int value) {
        putInt("switch_desktop_silent", value);
    }

    public static void setDesktopTipChildren(int value) {
        putInt("switch_desktop_tip_children", value);
    }

    public static void setMaskPackageNew(int value) {
        putInt("switch_mask_package_new", value);
    }

    public static void setAppUseReportDay(int value) {
        putInt("switch_appuse_report_day", value);
    }

    public static void setAppUseReportProbability(int value) {
        putInt("switch_appuse_report_probability", value);
    }

    public static void setUseAppActiFlow(int value) {
        putInt("switch_useapp_acti_flow", value);
    }

    public static void setDistriActiAppShowDays(int value) {
        putInt("switch_distri_acti_app_show_days", value);
    }

    public static void setDistriActiMinTimes(int value) {
        putInt("switch_distri_acti_min_times", value);
    }

    public static void setDistriActiMaxTimes(int value) {
        putInt("switch_distri_acti_max_times", value);
    }

    public static void setInfoflowConfig(Object config) {
        putJson("infoflow_config", config);
    }

    public static void setVpnConfig(Object config) {
        putJson("vpn_config", config);
    }

    /**
     * Runs before each configuration request.
     */
    public static void beforeConfigSync() {
        putLong("config_sync_time", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- server switches (new config)

    public static void setXqlmActivity(int value) {
        putInt("switch_xqlm_activity", value);
    }

    public static void setXqlmHb(int value) {
        putInt("switch_xqlm_hb", value);
    }

    public static void setXqlmHttps(int value) {
        putInt("switch_xqlm_https", value);
    }

    public static void setXqlmReportDay(int value) {
        putInt("switch_xqlm_report_day", value);
    }

    public static void setXqlmUseFlow(int value) {
        putInt("switch_xqlm_use_flow", value);
    }

    public static void setXqlmUseReportLimit(int value) {
        putInt("switch_xqlm_use_report_limit", value);
    }

    public static void setJfMall(int value) {
        putInt("switch_jf_mall", value);
    }

    public static void setPrivilegeEntrance(int value) {
        putInt("switch_privilege_entrance", value);
    }

    public static void setInformationFlow(int value) {
        putInt("switch_information_flow", value);
    }

    public static void setChoiceFloatWindow(int value) {
        putInt("switch_choice_float_window", value);
    }

    public static void putSwitch(String key, int value) {
        putInt(key, value);
    }

    public static void putTimes(String key, int value) {
        putInt(key, value);
    }

    /**
     * The switch stored under key, or defValue.
     */
    public static int getSwitchValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void setInfoflowHottab(int value) {
        putInt("switch_infoflow_hottab", value);
    }

    public static void setInfoflowMaster(int value) {
        putInt("switch_infoflow_master", value);
    }

    public static void setInteractAds(int value) {
        putInt("switch_interact_ads", value);
    }

    public static void setShowInsPage(int value) {
        putInt("switch_show_ins_page", value);
    }

    /**
     * Whether the install-recommend page may follow an install; on until the server turns it off.
     */
    public static boolean isInstallRecommendEnabled() {
        return getInt("switch_show_ins_page", -1) != 0;
    }

    public static void setManagementXQEntrySwitch(int value) {
        putInt("switch_management_xq_entry", value);
    }

    public static boolean isTaskEntryEnabled() {
        return isOn("switch_management_xq_entry");
    }

    public static void setRecommendSoft(int value) {
        putInt("switch_recommend_soft", value);
    }

    public static void setSearchRecommend(int value) {
        putInt("switch_search_recommend", value);
    }

    public static void setGetCashTab(int value) {
        putInt("switch_get_cash_tab", value);
    }

    /**
     * Whether the planet task tab is shown.
     */
    public static boolean isXingqiuTabEnabled() {
        return isOn("switch_get_cash_tab");
    }

    public static void setOpenScreenAdCloseBtnPos(int value) {
        putInt("switch_open_screen_ad_close_btn_pos", value);
    }

    /**
     * Where the skip button of the start-page ad sits; 1 is the default position.
     */
    public static int getSkipButtonPosition() {
        return getInt("switch_open_screen_ad_close_btn_pos", 1);
    }

    public static int getSkipButtonStyle() {
        return getSkipButtonPosition();
    }

    public static void setXqHighTask(int value) {
        putInt("switch_xq_high_task", value);
    }

    public static void setCleanNotifyShowGap(int value) {
        putInt("clean_notify_show_gap", value);
    }

    public static void setCleanNotifyFinishGap(int value) {
        putInt("clean_notify_finish_gap", value);
    }

    public static void setCleanNotifyMinSize(int value) {
        putInt("clean_notify_min_size", value);
    }

    public static void setCleanSpaceNotEnoughMultiple(float value) {
        prefs().edit().putFloat("clean_space_not_enough_multiple", value).apply();
    }

    public static void setCleanDoneWmAdId(String value) {
        putString("clean_done_wm_ad_id", value);
    }

    public static void setCleanDoneWm(int value) {
        putInt("switch_clean_done_wm", value);
    }

    public static void setCleanDoneCpAdUrl(String value) {
        putString("clean_done_cp_ad_url", value);
    }

    /**
     * The ad page shown after a clean, or "".
     */
    public static String getAdUrl() {
        return getString("clean_done_cp_ad_url", "");
    }

    public static void setFirstPageTjCpAdUrl(String value) {
        putString("first_page_tj_cp_ad_url", value);
    }

    public static void setCleanDoneH5Url(String value) {
        putString("clean_done_h5_url", value);
    }

    public static void setNewsNativeAdIds(String value) {
        putString("news_native_ad_ids", value);
    }

    /**
     * The ad slot id for union ads, or "".
     */
    public static String getAdSenseIdSetting() {
        return getString("news_native_ad_ids", "");
    }

    public static void setNewsNativeAd(int value) {
        putInt("switch_news_native_ad", value);
    }

    public static String getInterstitialDeeplink() {
        return getString("interstitial_deeplink", "");
    }

    public static String getMainInterstitialDeeplink() {
        return getString("main_interstitial_deeplink", "");
    }

    public static void setUpdateDelayTime(int value) {
        putInt("update_delay_time", value);
    }

    public static void setUpdateDialogShowTimes(int value) {
        putInt("update_dialog_show_times", value);
    }

    public static void setColdCheckInterval(int minutes) {
        putInt("cold_check_interval", minutes);
    }

    /**
     * Milliseconds between two update checks: the server's cold-check interval in minutes, or
     * six hours.
     */
    public static long getUpdateIntervalMs() {
        int minutes = getInt("cold_check_interval", 0);
        return minutes > 0 ? minutes * 60000L : 6 * HOUR;
    }

    // ---------------------------------------------------------------- planet (xq) features

    public static boolean isXqlmEnabled() {
        return isOn("switch_xqlm_activity");
    }

    public static boolean isXqEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isXingqiuEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isXqTaskEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isTaskCenterEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isTaskCenterOpen() {
        return isXqlmEnabled();
    }

    public static boolean isPlanetEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isPlanetTaskEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isXqLaunchEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isLifecyclePushEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isJumpAllowed() {
        return isXqlmEnabled();
    }

    public static boolean isFeatureEnabled() {
        return isXqlmEnabled();
    }

    public static boolean isXqEntranceEnabled() {
        return isXqlmEnabled() && isTaskEntryEnabled();
    }

    /**
     * Whether task 15 (keeping the app icon) is offered; it belongs to the high-value tasks.
     */
    public static boolean isTask15Enabled() {
        return isOn("switch_xq_high_task");
    }

    /**
     * Whether the points tasks are off altogether: the server's points task switch
     * ({@code switch_jf_sdk}) is not on.
     */
    public static boolean isTaskDisabled() {
        return !isOn("switch_jf_sdk");
    }

    public static boolean isCheckinEnabled() {
        return !isXqlmEnabled();
    }

    public static boolean isXqRedPacketEnabled() {
        return isOn("switch_xqlm_hb");
    }

    public static boolean isHttpsEnabled() {
        return isOn("switch_xqlm_https");
    }

    public static int getReportDayLimit() {
        return getInt("switch_xqlm_report_day", 0);
    }

    public static boolean isUsageReportEnabled() {
        return isOn("switch_xqlm_use_flow");
    }

    public static int getMaxReportCount() {
        return getInt("switch_xqlm_use_report_limit", 5);
    }

    public static int getMaxReportsPerDay() {
        return getInt("max_reports_per_day", 20);
    }

    public static int getCoinsPerReport() {
        return getInt("coins_per_report", 10);
    }

    public static int getUseAppTaskDays() {
        return getInt("use_app_task_days", 7);
    }

    public static boolean isReportBlocked() {
        return getBoolean("report_blocked", false);
    }

    public static void recordReportSuccess() {
        putLong("report_success_time", System.currentTimeMillis());
    }

    public static String getCoinRecord() {
        return getString("coin_record", "");
    }

    public static void setCoinRecord(String record) {
        putString("coin_record", record);
    }

    public static String getReportRecord() {
        return getString("report_record", "");
    }

    public static void setReportRecord(String record) {
        putString("report_record", record);
    }

    public static void setXqlmEntranceList(List<XQEntranceEntity> entrances) {
        putJson("xqlm_entrance_list", entrances);
    }

    /**
     * The entrances from the last configuration, or an empty list.
     */
    public static List<XQEntranceEntity> getXqEntrances() {
        String json = getString("xqlm_entrance_list", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<XQEntranceEntity> list = GSON.fromJson(json,
                        new TypeToken<List<XQEntranceEntity>>() { }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                // unreadable: no entrances
            }
        }
        return new ArrayList<>();
    }

    public static void setXqlmTabConfig(TabConfig config) {
        putJson("xqlm_tab_config", config);
    }

    public static TabConfig getGameTabConfig() {
        return getJson("xqlm_tab_config", TabConfig.class);
    }

    public static TabConfig getGuideTabConfig() {
        return getGameTabConfig();
    }

    public static void setXqlmHbConf(XQHBConfigEntity config) {
        putJson("xqlm_hb_conf", config);
    }

    public static XQHBConfigEntity getXqHbConfig() {
        return getJson("xqlm_hb_conf", XQHBConfigEntity.class);
    }

    public static void setManagementXQEntry(Object entry) {
        putJson("management_xq_entry", entry);
    }

    public static void setTaskPageGuide(XQLoginConfigEntity config) {
        putJson("task_page_guide", config);
    }

    public static XQLoginConfigEntity getLoginConfig() {
        return getJson("task_page_guide", XQLoginConfigEntity.class);
    }

    public static void setInviteIntensify(InviteIntensify config) {
        putJson("invite_intensify", config);
    }

    public static InviteIntensify getInviteConfig() {
        return getJson("invite_intensify", InviteIntensify.class);
    }

    public static void setSettlementRule(Object rule) {
        putJson("settlement_rule", rule);
    }

    public static void setSoftTaskBarrageConf(BarrageInfoEntity config) {
        putJson("soft_task_barrage_conf", config);
    }

    public static BarrageInfoEntity getBarrageInfo() {
        return getJson("soft_task_barrage_conf", BarrageInfoEntity.class);
    }

    /**
     * The days between two red-packet shows; 0 never shows it.
     */
    public static int getXqRedPacketIntervalDays() {
        return getInt("xq_red_packet_interval_days", 1);
    }

    public static long getXqRedPacketLastTime() {
        return getLong("xq_red_packet_show_time", 0L);
    }

    /**
     * Records that the red packet was shown now.
     */
    public static void updateShowTime() {
        putLong("xq_red_packet_show_time", System.currentTimeMillis());
    }

    public static void setRewardClaimed(boolean claimed) {
        putBoolean("sign_ad_reward_claimed", claimed);
    }

    public static void recordSignAdShown(int type) {
        prefs().edit()
                .putInt("sign_ad_type", type)
                .putLong("sign_ad_show_time", System.currentTimeMillis())
                .apply();
    }

    /**
     * The type of the last sign-in ad shown.
     */
    public static int getLastAdType() {
        return getInt("sign_ad_type", 0);
    }

    /**
     * How many times the last ad was clicked; a claimed reward counts as one click.
     */
    public static int getLastAdClickTimes() {
        return getBoolean("sign_ad_reward_claimed", false) ? 1 : 0;
    }

    /**
     * The freeze state the server reports for the account; 0 is not frozen.
     */
    public static void setAccountFreeze(int freeze) {
        putInt("account_freeze", freeze);
    }

    /**
     * Whether the server reported the account as frozen.
     */
    public static boolean isAccountAbnormal() {
        return getInt("account_freeze", 0) != 0;
    }

    public static void setYuanTotal(float total) {
        prefs().edit().putFloat("yuan_total", total).apply();
    }

    public static String getTaskTextLogged() {
        return getString("task_text_logged", "");
    }

    public static String getTaskTextUnlogged() {
        return getString("task_text_unlogged", "");
    }

    /**
     * Longest wait, in seconds, between two requests of the same kind.
     */
    public static int getRequestIntervalMax() {
        return getInt("request_interval_max", 120);
    }

    /**
     * How far below the longest wait a random wait may fall, in seconds; always positive.
     */
    public static int getRequestIntervalRange() {
        return Math.max(1, getInt("request_interval_range", 30));
    }

    public static boolean isTipAllowed() {
        return getBoolean("task_tip_allowed", true);
    }

    public static boolean isToastEnabled() {
        return getBoolean("task_toast_enabled", true);
    }

    public static boolean isLiveTaskEnabled() {
        return getBoolean("live_task_enabled", false);
    }

    /**
     * Records an action of the task; clicking and finishing a task both count.
     */
    public static void recordTaskAction(int taskId) {
        recordTaskClick(taskId);
    }

    public static void recordTaskClick(int taskId) {
        putBoolean("task_clicked_" + taskId, true);
    }

    public static boolean hasClickedTask(int taskId) {
        return getBoolean("task_clicked_" + taskId, false);
    }

    public static void saveFinishedTask(int taskId) {
        putString("task_finished_" + taskId, today());
    }

    /**
     * Whether the task was finished today.
     */
    public static boolean hasCompletedTask(int taskId) {
        return today().equals(getString("task_finished_" + taskId, ""));
    }

    /**
     * Whether the task reached today's limit.
     */
    public static boolean isTaskLimited(int taskId) {
        return hasCompletedTask(taskId);
    }

    public static boolean isTaskRestricted(int taskId) {
        return isAccountAbnormal();
    }

    public static void savePendingResult(int taskId) {
        putBoolean("task_pending_" + taskId, true);
    }

    public static boolean hasPendingResult(int taskId) {
        return getBoolean("task_pending_" + taskId, false);
    }

    public static void clearPendingResult(int taskId) {
        remove("task_pending_" + taskId);
    }

    public static long getSlideShownTime() {
        return getLong("task_slide_shown_time", 0L);
    }

    public static void setSlideShownTime(long time) {
        putLong("task_slide_shown_time", time);
    }

    /**
     * Whether a user account is logged in on this device.
     */
    public static boolean isLoggedIn() {
        return Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext());
    }

    // ---------------------------------------------------------------- time-limited activity

    public static void setTimeLimitContent(ActivityContent content) {
        putJson("time_limit_content", content);
    }

    public static ActivityContent getActivityContent() {
        return getJson("time_limit_content", ActivityContent.class);
    }

    public static void setTimeLimitDefaultUrl(String url) {
        putString("time_limit_default_url", url);
    }

    public static String getActivityDefaultUrl() {
        return getString("time_limit_default_url", "");
    }

    public static void setTimeLimitTaskTitle(String title) {
        putString("time_limit_task_title", title);
    }

    public static String getActivityTitle() {
        return getString("time_limit_task_title", "");
    }

    public static void setTimeLimitUsage(Object useTime, Object useFlow) {
        putValue("time_limit_use_time", useTime);
        putValue("time_limit_use_flow", useFlow);
    }

    public static void setTimeLimitNotification(String title, String iconUrl) {
        prefs().edit()
                .putString("time_limit_notification_title", title)
                .putString("time_limit_notification_icon", iconUrl)
                .apply();
    }

    /**
     * The notification title and icon url; each is "" when unset.
     */
    public static Pair<String, String> getNotificationTitleAndIcon() {
        return new Pair<>(getString("time_limit_notification_title", ""),
                getString("time_limit_notification_icon", ""));
    }

    // ---------------------------------------------------------------- push

    public static void savePushInfo(String json) {
        putString(KEY_PUSH_INFO, json);
    }

    public static void saveLastPushInfo(String json) {
        putString(KEY_PUSH_INFO, json);
    }

    public static void saveLastPushApp(Object app) {
        putJson(KEY_PUSH_APP, app);
    }

    /**
     * The push kept to be shown later, as JSON, or "".
     */
    public static String getPendingPushJson() {
        return getString(KEY_PUSH_INFO, "");
    }

    public static void clearPendingPush() {
        remove(KEY_PUSH_INFO);
    }

    public static void clearPendingPushId() {
        remove("pending_push_id");
    }

    public static void addShownPushPackage(String packageName) {
        Set<String> packages = getStringSet("shown_push_packages");
        packages.add(packageName);
        putStringSet("shown_push_packages", packages);
    }

    public static void removeShownPushPackage(String packageName) {
        Set<String> packages = getStringSet("shown_push_packages");
        packages.remove(packageName);
        putStringSet("shown_push_packages", packages);
    }

    /**
     * Packages whose pushes are not shown: those already pushed.
     */
    public static List<String> getPushBlacklist() {
        return new ArrayList<>(getStringSet("shown_push_packages"));
    }

    public static long getPushDelay() {
        return getLong("push_delay", 0L);
    }

    public static long getYybPushDelay() {
        return getLong("yyb_push_delay", 0L);
    }

    /**
     * Whether a desktop push was shown on the given day (yyyy-MM-dd).
     */
    public static boolean isFilterSuccess(String day) {
        return day.equals(getString("home_pic_filter_day", ""));
    }

    // ---------------------------------------------------------------- recall

    public static boolean isRecallSwitchOn() {
        return getBoolean("recall_switch", true);
    }

    /**
     * Days without use after which a recall may be shown; 0 turns recalls off.
     */
    public static int getInactiveDays() {
        return getInt("recall_inactive_days", 3);
    }

    public static int getRecallIntervalDays(int recallType) {
        return getInt("recall_interval_days_" + recallType, 1);
    }

    public static long getLastRecallTime(int recallType) {
        return getLong("recall_time_" + recallType, 0L);
    }

    /**
     * Records the recall as shown now, both for its type and for type 0 (any recall).
     */
    public static void markRecallShown(int recallType) {
        long now = System.currentTimeMillis();
        prefs().edit()
                .putLong("recall_time_" + recallType, now)
                .putLong("recall_time_0", now)
                .apply();
    }

    public static boolean hasRecallBlocked() {
        return isAccountAbnormal();
    }

    public static boolean isScreenRecallEnabled(int recallType) {
        return getBoolean("recall_screen_" + recallType, true);
    }

    // ---------------------------------------------------------------- clean and scan

    public static long getLastCleanTime() {
        return getLong("last_clean_time", 0L);
    }

    public static void markCleanTriggered() {
        putLong("last_clean_time", System.currentTimeMillis());
    }

    public static void markCleanVisited() {
        putLong("last_clean_visit_time", System.currentTimeMillis());
    }

    /**
     * Forgets the last clean, so the next check treats cleaning as due.
     */
    public static void clearSettings() {
        remove("last_clean_time");
    }

    public static long getLastBoostTime() {
        return getLong("last_boost_time", 0L);
    }

    public static long getLastScanTime() {
        return getLong("last_scan_time", 0L);
    }

    /**
     * Records when the phone was last sped up or cleaned in depth.
     */
    public static void setLastScanTime(long time) {
        putLong("last_scan_time", time);
    }

    public static void resetRubbishState() {
        putLong("last_remind_time", System.currentTimeMillis());
    }

    public static long getLastRemindTime() {
        return getLong("last_remind_time", 0L);
    }

    public static boolean isRemindDisabled() {
        return getBoolean("remind_disabled", false);
    }

    /**
     * Hours between two clean reminders: the server's clean_notify_show_gap, or 24.
     */
    public static int getRemindIntervalHours() {
        int hours = getInt("clean_notify_show_gap", -1);
        return hours >= 0 ? hours : 24;
    }

    /**
     * Hours after a clean before a reminder: the server's clean_notify_finish_gap, or 6.
     */
    public static int getScanIntervalHours() {
        int hours = getInt("clean_notify_finish_gap", -1);
        return hours >= 0 ? hours : 6;
    }

    /**
     * Junk size in bytes above which a clean is suggested: the server's minimum in MB, or 100 MB.
     */
    public static long getJunkThreshold() {
        int mb = getInt("clean_notify_min_size", -1);
        return (mb > 0 ? mb : 100) * 1024L * 1024L;
    }

    public static long getRubbishThreshold() {
        return getJunkThreshold();
    }

    public static long getSummaryThreshold() {
        return getJunkThreshold();
    }

    public static boolean isNotificationCleanEnabled() {
        return getBoolean("notification_clean_enabled", false);
    }

    public static void setNotificationCleanEnabled(boolean enabled) {
        putBoolean("notification_clean_enabled", enabled);
    }

    public static void setHasNotificationItem(boolean has) {
        putBoolean("has_notification_item", has);
    }

    public static void saveHasNotificationItem(boolean has) {
        setHasNotificationItem(has);
    }

    /**
     * The packages whose notifications are not cleaned, or defValue when there are none.
     */
    public static Set<String> getExcludedApps(Set<String> defValue) {
        Set<String> apps = getStringSet("notification_clean_excluded");
        return apps.isEmpty() ? defValue : apps;
    }

    /**
     * Adds the packages to those whose notifications are not cleaned.
     */
    public static void setExcludedApps(String[] packages) {
        Set<String> apps = getStringSet("notification_clean_excluded");
        apps.addAll(Arrays.asList(packages));
        putStringSet("notification_clean_excluded", apps);
    }

    /**
     * Excludes the package from cleaning and drops it from the explicitly included ones.
     */
    public static void addExcludedApp(String packageName) {
        Set<String> excluded = getStringSet("notification_clean_excluded");
        excluded.add(packageName);
        Set<String> included = getStringSet("notification_clean_included");
        included.remove(packageName);
        prefs().edit()
                .putStringSet("notification_clean_excluded", excluded)
                .putStringSet("notification_clean_included", included)
                .apply();
    }

    public static void removeExcludedApp(String packageName) {
        Set<String> excluded = getStringSet("notification_clean_excluded");
        excluded.remove(packageName);
        putStringSet("notification_clean_excluded", excluded);
    }

    /**
     * Adds the packages to the system apps whose notifications are cleaned by choice.
     */
    public static void addExcludedApps(String[] packages) {
        Set<String> included = getStringSet("notification_clean_included");
        included.addAll(Arrays.asList(packages));
        putStringSet("notification_clean_included", included);
    }

    /**
     * A modifiable copy of the packages added by {@link #addExcludedApps(String[])}.
     */
    public static Set<String> getIncludedApps() {
        return getStringSet("notification_clean_included");
    }

    public static void recordApkManagerShown() {
        putLong("apk_manager_shown_time", System.currentTimeMillis());
    }

    public static void recordApkClean() {
        putLong("apk_clean_time", System.currentTimeMillis());
    }

    public static String getInfoStreamData(Context context) {
        return getPreferences(context).getString("info_stream_data", "");
    }

    public static String getCommonFunctionData(Context context) {
        return getPreferences(context).getString("common_function_data", "");
    }

    /**
     * The management configuration cached from the server (where ManagementCache keeps it), or "".
     */
    public static String getCachedConfig() {
        String config = CacheUtil.get("management_cache");
        return config == null ? "" : config;
    }

    /**
     * Whether the cached function list is younger than a day.
     */
    public static boolean isCacheValid() {
        return System.currentTimeMillis() - getLong("config_sync_time", 0L) < DAY;
    }

    // ---------------------------------------------------------------- guides and badges

    public static boolean isGuideEnabled() {
        return getBoolean("guide_enabled", true);
    }

    public static boolean isManageGuideEnabled() {
        return isGuideEnabled();
    }

    public static void markGuideFinished(int guide) {
        putLong("guide_shown_" + guide, System.currentTimeMillis());
    }

    public static boolean isGuideShown(int guide) {
        return getLong("guide_shown_" + guide, 0L) > 0;
    }

    public static boolean hasShownGuide(int guide) {
        return isGuideShown(guide);
    }

    public static boolean isGuideClosed(int guide) {
        return isGuideShown(guide);
    }

    /**
     * Whether the guide was shown within the last day.
     */
    public static boolean hasShownGuideRecently(int guide) {
        return System.currentTimeMillis() - getLong("guide_shown_" + guide, 0L) < DAY;
    }

    public static boolean isGuideDismissed(int guide) {
        return hasShownGuideRecently(guide);
    }

    public static boolean isGuideSkipped(int guide) {
        return getBoolean("guide_skipped_" + guide, false);
    }

    public static boolean isBadgeShown() {
        return getBoolean("badge_shown", false);
    }

    public static void setBadgeShown(boolean shown) {
        putBoolean("badge_shown", shown);
    }

    public static void setBadgeClickTime(long time) {
        putLong("badge_click_time", time);
    }

    public static void setGameBadgeClickTime(long time) {
        putLong("game_badge_click_time", time);
    }

    /**
     * The game badge shows until it is clicked.
     */
    public static boolean isGameBadgeVisible() {
        return getLong("game_badge_click_time", 0L) == 0L;
    }

    public static void setNewGameTabClickTime(long time) {
        putLong("new_game_tab_click_time", time);
    }

    /**
     * The new-game badge shows until its tab is clicked.
     */
    public static boolean shouldShowNewGameBadge() {
        return getLong("new_game_tab_click_time", 0L) == 0L;
    }

    /**
     * The hotspot badge shows once a day.
     */
    public static boolean shouldShowHotspotBadge() {
        return !today().equals(getString("hotspot_badge_day", ""));
    }

    public static void markHotspotBadgeShown() {
        putString("hotspot_badge_day", today());
    }

    public static boolean isLoginBadgeEnabled() {
        return getBoolean("login_badge_enabled", true);
    }

    public static boolean isLoginBadgeHidden() {
        return getLong("badge_click_time", 0L) > 0;
    }

    public static boolean isIconCloseVisible() {
        return getBoolean("icon_close_visible", true);
    }

    public static boolean showCloseIcon() {
        return isIconCloseVisible();
    }

    public static boolean isDefaultTabEnabled() {
        return getBoolean("default_tab_enabled", true);
    }

    public static boolean isUpgradeHidden() {
        return System.currentTimeMillis() - getLong("upgrade_dismiss_time", 0L) < DAY;
    }

    public static void setUpgradeDismissTime(long time) {
        putLong("upgrade_dismiss_time", time);
    }

    /**
     * The floating entrance stays hidden for a day after a floating window was removed.
     */
    public static boolean shouldHideFloatEntrance() {
        return System.currentTimeMillis() - getLong("floating_window_removed_time", 0L) < DAY;
    }

    public static void onFloatingWindowRemoved() {
        putLong("floating_window_removed_time", System.currentTimeMillis());
    }

    public static void afterFloatingWindowRemoved() {
        putInt("floating_window_removed_count", getInt("floating_window_removed_count", 0) + 1);
    }

    public static void onAboutClicked() {
        putLong("about_click_time", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- start pages and prompts

    public static long getUnlockDelay() {
        return getLong("unlock_delay", 0L);
    }

    public static long getUnlockInterval() {
        return getLong("unlock_interval", 30 * 60000L);
    }

    public static long getLastUnlockShowTime() {
        return getLong("last_unlock_show_time", 0L);
    }

    public static void setLastUnlockShowTime(long time) {
        putLong("last_unlock_show_time", time);
    }

    public static long getWarmDelay() {
        return getLong("warm_delay", 0L);
    }

    public static long getWarmInterval() {
        return getLong("warm_interval", 30 * 60000L);
    }

    public static long getLastWarmShowTime() {
        return getLong("last_warm_show_time", 0L);
    }

    public static void setLastWarmShowTime(long time) {
        putLong("last_warm_show_time", time);
    }

    public static boolean isFirstLauncherStart() {
        return getBoolean("first_launcher_start", true);
    }

    public static void setFirstLauncherStart(boolean first) {
        putBoolean("first_launcher_start", first);
    }

    public static boolean isDeferredLinkEnabled() {
        return getBoolean("deferred_link_enabled", true);
    }

    public static boolean isFullAdDisabled(Context context) {
        return getPreferences(context).getBoolean("full_ad_disabled", false);
    }

    public static boolean isBlocked(Context context) {
        return getPreferences(context).getBoolean("management_popup_blocked", false);
    }

    public static long getLastPromptTime(Context context) {
        return getPreferences(context).getLong("last_prompt_time", 0L);
    }

    public static int getPromptPeriodDays(Context context) {
        return getPreferences(context).getInt("prompt_period_days", 3);
    }

    public static int getDisturbMode(Context context) {
        return getPreferences(context).getInt("disturb_mode", 0);
    }

    public static long getDisturbSetTime(Context context) {
        return getPreferences(context).getLong("disturb_set_time", 0L);
    }

    public static boolean isDisturbChecked(Context context) {
        return getPreferences(context).getBoolean("disturb_checked", false);
    }

    public static void setDisturbChecked(Context context, boolean checked) {
        getPreferences(context).edit().putBoolean("disturb_checked", checked).apply();
    }

    public static boolean isDisturbEnabled(Context context) {
        return getPreferences(context).getBoolean("disturb_enabled", false);
    }

    public static void setDisturbEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("disturb_enabled", enabled).apply();
    }

    public static void clearUpdateFlag(Context context) {
        getPreferences(context).edit().remove("update_flag").apply();
    }

    public static int getUpdateMode(Context context) {
        return getPreferences(context).getInt("update_mode", 0);
    }

    public static boolean isServerUpdateCheckEnabled() {
        return getBoolean("server_update_check", true);
    }

    public static boolean hideNonWifiDownloadSetting() {
        return getBoolean("hide_non_wifi_download_setting", false);
    }

    public static boolean isInstallBroadcastReported() {
        return getBoolean("install_broadcast_reported", false);
    }

    public static void markInstallBroadcastReported() {
        putBoolean("install_broadcast_reported", true);
    }

    public static boolean isResumeReported(String date) {
        return date.equals(getString("resume_reported_date", ""));
    }

    public static void setResumeReported(String date) {
        putString("resume_reported_date", date);
    }

    public static long getTipClosedTime() {
        return getLong("tip_closed_time", 0L);
    }

    public static void setTipClosedTime(long time) {
        putLong("tip_closed_time", time);
    }

    public static long getLastAutoInstallTime() {
        return getLong("last_auto_install_time", 0L);
    }

    public static void setLastAutoInstallTime(long time) {
        putLong("last_auto_install_time", time);
    }

    public static boolean isShowUnionLogin() {
        return getBoolean("show_union_login", true);
    }

    public static void setShowUnionLogin(boolean show) {
        putBoolean("show_union_login", show);
    }

    public static boolean isUnionLogin() {
        return getBoolean("union_login", false);
    }

    // ---------------------------------------------------------------- access (authority) time

    public static long getAccessTime(long defValue) {
        return getLong("access_time", defValue);
    }

    public static void setAccessTime(long time) {
        putLong("access_time", time);
    }

    public static void clearAccessTime() {
        remove("access_time");
    }

    public static void setAccessExpired(boolean expired) {
        putBoolean("access_expired", expired);
    }

    // ---------------------------------------------------------------- user input remembered

    public static long getLastFeedbackTime(Context context) {
        return getPreferences(context).getLong("last_feedback_time", 0L);
    }

    public static void setLastFeedbackTime(Context context, long time) {
        getPreferences(context).edit().putLong("last_feedback_time", time).apply();
    }

    public static long getLastCommentTime(Context context, int appId) {
        return getPreferences(context).getLong("last_comment_time_" + appId, 0L);
    }

    public static void saveLastCommentTime(Context context, long time, int appId) {
        getPreferences(context).edit().putLong("last_comment_time_" + appId, time).apply();
    }

    /**
     * The phone number last used to book a game, or "".
     */
    public static String getBookedPhone() {
        return getString("booking_phone", "");
    }

    public static void setBookedPhone(String phone) {
        putString("booking_phone", phone);
    }

    public static String getBookingPhone() {
        return getBookedPhone();
    }

    public static void setBookingPhone(String phone) {
        setBookedPhone(phone);
    }

    public static String getLastPhone() {
        return getBookedPhone();
    }

    public static void setLastPhone(String phone) {
        setBookedPhone(phone);
    }

    public static void recordBooking(String phone) {
        setBookedPhone(phone);
    }

    // ---------------------------------------------------------------- refined apps

    /**
     * Hours between two refine requests; 0 requests every time.
     */
    public static int getRefineInterval(Context context) {
        return getPreferences(context).getInt("refine_interval", 24);
    }

    /**
     * When the refine result was last saved; 0 before the first one.
     */
    public static long getRefineTime(Context context) {
        return getPreferences(context).getLong("refine_time", 0L);
    }

    public static long getLastRefineTime(Context context) {
        return getRefineTime(context);
    }

    public static int getRefineVersion(Context context) {
        return getPreferences(context).getInt("refine_version", 0);
    }

    public static void setRefineVersion(Context context, int version) {
        getPreferences(context).edit().putInt("refine_version", version).apply();
    }

    public static void setRefineState(Context context, int state) {
        getPreferences(context).edit().putInt("refine_state", state).apply();
    }

    public static void setRefineCount(Context context, int count) {
        getPreferences(context).edit().putInt("refine_count", count).apply();
    }

    /**
     * Forgets the refine result and its time; with clearState also the state and count.
     */
    public static void resetRefine(Context context, boolean clearState) {
        SharedPreferences.Editor editor = getPreferences(context).edit()
                .remove("refine_json")
                .remove("refine_time");
        if (clearState) {
            editor.remove("refine_state").remove("refine_count");
        }
        editor.apply();
    }

    /**
     * Stores the refine result with the current time; true when written.
     */
    public static boolean saveRefineJson(Context context, String json) {
        return getPreferences(context).edit()
                .putString("refine_json", json)
                .putLong("refine_time", System.currentTimeMillis())
                .commit();
    }

    public static String getRefineJson(Context context) {
        return getPreferences(context).getString("refine_json", "");
    }

    // ---------------------------------------------------------------- downloads

    /**
     * Forgets the record kept under the download task's record key.
     */
    public static void removeDownloadRecord(Context context, String recordKey) {
        if (!TextUtils.isEmpty(recordKey)) {
            getPreferences(context).edit().remove(recordKey).apply();
        }
    }

    /**
     * Forgets that the package was installed from a download.
     */
    public static void removeInstallHistory(Context context, String packageName) {
        getPreferences(context).edit().remove("install_history_" + packageName).apply();
    }

    // ---------------------------------------------------------------- wake-up control

    /**
     * The last wake-up control received, as JSON, or "".
     */
    public static String getString(Context context) {
        return getPreferences(context).getString("wake_control", "");
    }

    public static void putString(Context context, String json) {
        getPreferences(context).edit().putString("wake_control", json).apply();
    }
}
