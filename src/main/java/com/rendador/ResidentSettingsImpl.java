/*
 * Process-wide singleton holding the resident notification's settings, which
 * NotificationState.loadFrom copies. Tips time, sync interval, fetch time and entrance info are
 * stored in preferences; the other values exist only in memory. cleanTextColor tells the two clean
 * text modes apart: a rubbish size from setCleanText carries a colour, and the default text from
 * useDefaultCleanText carries Integer.MIN_VALUE.
 */
package com.rendador;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.os.AppContext;
import com.melrevik.util.PrefUtil;
import com.melrevik.util.PrefsHelper;

public class ResidentSettingsImpl implements ResidentSettings {
    private int percent;
    private int backgroundColor;
    private int textColor;
    private int upgradeCount;
    private int[] iconResIds;
    private String cleanText = "";
    private String lastRubbishSize = "";
    private NotificationIconInfo manageInfo;
    /**
     * Integer.MIN_VALUE here means the clean text is the default text with no colour of its own,
     * so ResidentNotificationHelper uses the common text colour.
     */
    private int cleanTextColor = Integer.MIN_VALUE;
    // Integer.MIN_VALUE 表示尚未缓存，需要从本地存储读取
    private long fetchTime = Integer.MIN_VALUE;
    private long syncInterval = Integer.MIN_VALUE;

    private ResidentSettingsImpl() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static ResidentSettingsImpl instance = new ResidentSettingsImpl();
    }

    public static ResidentSettingsImpl getInstance() {
        return SingletonHolder.instance;
    }

    public int getBackgroundColor() {
        // Each getter reads the field its setter writes, though the names differ: background
        // colour lives in percent, text colour in backgroundColor, and percent in textColor.
        return percent;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.percent = backgroundColor;
    }

    public int getTextColor() {
        return backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.backgroundColor = textColor;
    }

    public int getPercent() {
        return textColor;
    }

    public void setPercent(int percent) {
        this.textColor = percent;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public void setUpgradeCount(int upgradeCount) {
        // Negative counts are ignored, keeping the last valid value.
        if (upgradeCount >= 0) {
            this.upgradeCount = upgradeCount;
        }
    }

    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public int[] getIconResIds() {
        return iconResIds;
    }

    /**
     * 设置上次提示的展示时间，小于 0 时取当前时间
     */

    public boolean setTipsShowTime(long time) {
        // Preferences are fetched on every call; null preferences give false here and 0 from
        // getTipsShowTime.
        SharedPreferences prefs = PrefsHelper.getPrefs("resident_display");
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        return prefs != null && prefs.edit().putLong("tips_show_time", time).commit();
    }

    public long getTipsShowTime() {
        SharedPreferences prefs = PrefsHelper.getPrefs("resident_display");
        return prefs != null ? prefs.getLong("tips_show_time", 0) : 0;
    }

    public String getCleanText() {
        return cleanText;
    }

    public void setCleanText(String cleanText) {
        this.cleanText = cleanText;
        // Every call sets the red colour, which marks the text as a rubbish size for
        // getRubbishSize.
        this.cleanTextColor = AppContext.getContext().getResources().getColor(R.color.color_red);
    }

    @Override
    public boolean useDefaultCleanText() {
        String text = getDefaultCleanText();
        if (!TextUtils.isEmpty(text)) {
            // Read before the fields change. Example: after setCleanText("120MB") this saves
            // 120MB, while a second call right after saves "" because the colour is already
            // MIN_VALUE.
            lastRubbishSize = getRubbishSize();
            this.cleanText = text;
            this.cleanTextColor = Integer.MIN_VALUE;
        }
        // An empty default text leaves text and colour untouched and returns false.
        return !TextUtils.isEmpty(text);
    }

    public void setSyncInterval(long interval) {
        // Non-positive values are ignored; accepted ones are cached and committed under
        // sync_interval.
        if (interval > 0) {
            syncInterval = interval;
            PrefUtil.putLong("sync_interval", interval).commit();
        }
    }

    public long getSyncInterval() {
        // Until the setter accepts a value, the preference is read on each call, defaulting to 0.
        return syncInterval == Integer.MIN_VALUE ? PrefUtil.getLong("sync_interval", 0L) : syncInterval;
    }

    public void setManageInfo(NotificationIconInfo manageInfo) {
        this.manageInfo = manageInfo;
    }

    public NotificationIconInfo getManageInfo() {
        return manageInfo;
    }

    public int getCleanTextColor() {
        return cleanTextColor;
    }

    @Override
    public void setEntranceInfo(String info) {
        PrefUtil.put("entrance_info", info);
    }

    @Override
    public String getEntranceInfo() {
        return PrefUtil.getString("entrance_info", "");
    }

    @Override
    public String getRubbishSize() {
        // Only a size set through setCleanText has its own colour; the default text has none.
        return cleanTextColor == Integer.MIN_VALUE ? "" : cleanText;
    }

    @Override
    public String getLastRubbishSize() {
        return lastRubbishSize;
    }

    @Override
    public String getDefaultCleanText() {
        return AppContext.getContext().getString(R.string.mobile_clear);
    }

    @Override
    public void setFetchTime(long time) {
        // Same rule as setSyncInterval, under the fetch_time key.
        if (time > 0) {
            fetchTime = time;
            PrefUtil.putLong("fetch_time", time).commit();
        }
    }

    @Override
    public long getFetchTime() {
        return fetchTime == Integer.MIN_VALUE ? PrefUtil.getLong("fetch_time", 0L) : fetchTime;
    }

}
