package com.rendador;

import com.melrevik.data.model.NotificationIconInfo;

/**
 * Holds the resident notification's display values and sync timing. NotificationState.loadFrom
 * copies the display values.
 */
public interface ResidentSettings {

    int getBackgroundColor();

    void setBackgroundColor(int backgroundColor);

    int getTextColor();

    void setTextColor(int textColor);

    int getPercent();

    void setPercent(int percent);

    int[] getIconResIds();

    void setIconResIds(int[] iconResIds);

    void setCleanText(String cleanText);

    boolean useDefaultCleanText();

    void setUpgradeCount(int upgradeCount);

    int getUpgradeCount();

    /**
     * 设置上次提示的展示时间，小于 0 时取当前时间
     */
    boolean setTipsShowTime(long time);

    long getTipsShowTime();

    void setSyncInterval(long interval);

    long getSyncInterval();

    void setFetchTime(long time);

    long getFetchTime();

    void setManageInfo(NotificationIconInfo manageInfo);

    NotificationIconInfo getManageInfo();

    void setEntranceInfo(String info);

    String getEntranceInfo();

    /**
     * Integer.MIN_VALUE means no explicit colour. The notification then uses the text colour only
     * when the default clean text is shown.
     */
    int getCleanTextColor();

    String getDefaultCleanText();

    String getCleanText();

    /**
     * The rubbish size the notification shows as its clean text, or "" while the default text
     * shows.
     */
    String getRubbishSize();

    /**
     * The rubbish size shown before the default text last replaced it, or "".
     */
    String getLastRubbishSize();
}
