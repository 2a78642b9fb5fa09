/*
 * Holds the upgrade flow's settings, which are built once through the nested builder and then read
 * only through getters. The builder collects dialog and toast makers, an app key, an extra string,
 * pop-up allow and block lists, a request interval and two flags. build passes the builder to the
 * private constructor, which copies each value and fills any maker left null with a default. The
 * theme setting is used only in that step, to choose the red or default variants of the upgrade
 * and not-WiFi dialog makers, and the built config does not keep it.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadLoadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultLoadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeUpgradeDialogMaker;

import java.util.ArrayList;

public class UpgradeConfig {

    /**
     * Theme values are read only by the constructor; any theme other than
     * THEME_DIALOG_UPGRADE_RED, including unknown numbers, yields the default makers.
     */
    public static final int THEME_DIALOG_UPGRADE_DEFAULT = 0;
    public static final int THEME_DIALOG_UPGRADE_RED = 1;
    private static final String TAG = UpgradeConfig.class.getSimpleName();
    private IUpgradeDialogMaker upgradeDialogMaker;
    private INotWifiDialogMaker notWifiDialogMaker;
    private ILoadingDialogMaker loadingDialogMaker;
    private ILoadingDialogMaker downLoadLoadingDialogMaker;
    private IAleartToastMaker alertToastMaker;
    private String appkey;
    private String ext;
    private ArrayList<String> popWhiteList;
    private ArrayList<String> popBlackList;
    /**
     * These initial values never survive construction, because the constructor overwrites all
     * three from the builder. The builder's own defaults apply instead, so the statistics switch
     * ends up true unless it is turned off.
     */
    private boolean needReportIgnoreTime = false;
    private long intervalRequestTim = 0;
    private boolean uMengStatisticsSwitch = false;

    /**
     * Private, so a config can only come from build. A maker set on the builder always wins. For
     * example, with no upgrade maker set and theme 1 the upgrade dialog gets
     * RedThemeUpgradeDialogMaker, while theme 0 or 5 gets DefaultUpgradeDialogMaker.
     */
    private UpgradeConfig(UpgradeConfigBuilder builder) {
        this.upgradeDialogMaker = builder.upgradeDialogMaker != null ? builder.upgradeDialogMaker : (builder.getTheme() == THEME_DIALOG_UPGRADE_RED ? new RedThemeUpgradeDialogMaker() : new DefaultUpgradeDialogMaker());
        this.notWifiDialogMaker = builder.notWifiDialogMaker != null ? builder.notWifiDialogMaker : (builder.getTheme() == THEME_DIALOG_UPGRADE_RED ? new RedThemeNotWifiDialogMaker() : new DefaultNotWifiDialogMaker());
        // The loading, download-loading and toast makers each have a single default and ignore the
        // theme.
        this.loadingDialogMaker = builder.loadingDialogMaker != null ? builder.loadingDialogMaker : new DefaultLoadingDialogMaker();
        this.downLoadLoadingDialogMaker = builder.downLoadLoadingDialogMaker != null ? builder.downLoadLoadingDialogMaker : new DefaultDownloadLoadingDialogMaker();
        this.alertToastMaker = builder.alertToastMaker != null ? builder.alertToastMaker : new DefaultAlertToastMaker();
        // appkey and ext default to empty strings in the builder, but a setter given null passes
        // that null through unchanged.
        this.appkey = builder.appkey;
        this.ext = builder.ext;
        // The lists are assigned by reference, not copied, so later changes to the caller's list
        // show through the getters; a list that was never set stays null.
        this.popWhiteList = builder.popWhiteList;
        this.popBlackList = builder.popBlackList;
        this.intervalRequestTim = builder.intervalRequestTim;
        this.needReportIgnoreTime = builder.isNeedReportIgnoreTime();
        this.uMengStatisticsSwitch = builder.isuMengStatisticsSwitch();
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }

    public String getAppkey() {
        return appkey;
    }

    public ILoadingDialogMaker getDownLoadLoadingDialogMaker() {
        return downLoadLoadingDialogMaker;
    }

    public String getExt() {
        return ext;
    }

    public long getIntervalRequestTim() {
        return intervalRequestTim;
    }

    public ILoadingDialogMaker getLoadingDialogMaker() {
        return loadingDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    public ArrayList<String> getPopBlackList() {
        return popBlackList;
    }

    public ArrayList<String> getPopWhiteList() {
        return popWhiteList;
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public boolean isNeedReportIgnoreTime() {
        return needReportIgnoreTime;
    }

    public boolean isuMengStatisticsSwitch() {
        return uMengStatisticsSwitch;
    }

    /**
     * Each setter stores its value as given and returns the same builder for chaining. build can
     * be called more than once, and each call makes a new config from the builder's current
     * values.
     */
    public static final class UpgradeConfigBuilder {
        private IUpgradeDialogMaker upgradeDialogMaker;
        private INotWifiDialogMaker notWifiDialogMaker;
        private ILoadingDialogMaker loadingDialogMaker;
        private ILoadingDialogMaker downLoadLoadingDialogMaker;
        private IAleartToastMaker alertToastMaker;
        private ArrayList<String> popWhiteList;
        private ArrayList<String> popBlackList;
        /**
         * Zero unless set. The value is stored with no range check, and nothing here fixes its
         * unit.
         */
        private long intervalRequestTim = 0;
        private String appkey = "";
        private String ext = "";
        private boolean needReportIgnoreTime = false;
        /**
         * Defaults to true, unlike the config field, so statistics stay on unless
         * setuMengStatisticsSwitch(false) is called.
         */
        private boolean uMengStatisticsSwitch = true;
        private int theme = UpgradeConfig.THEME_DIALOG_UPGRADE_DEFAULT;

        public final UpgradeConfig build() {
            return new UpgradeConfig(this);
        }

        /**
         * The config constructor reads the theme and the two flags through these getters and reads
         * the other values as fields directly.
         */
        public final int getTheme() {
            return theme;
        }

        public final boolean isNeedReportIgnoreTime() {
            return needReportIgnoreTime;
        }

        public final boolean isuMengStatisticsSwitch() {
            return uMengStatisticsSwitch;
        }

        public final UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker alertToastMaker) {
            this.alertToastMaker = alertToastMaker;
            return this;
        }

        public final UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public final UpgradeConfigBuilder setDownLoadLoadingDialogMaker(ILoadingDialogMaker downLoadLoadingDialogMaker) {
            this.downLoadLoadingDialogMaker = downLoadLoadingDialogMaker;
            return this;
        }

        public final UpgradeConfigBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public final UpgradeConfigBuilder setIntervalRequestTim(long intervalRequestTim) {
            this.intervalRequestTim = intervalRequestTim;
            return this;
        }

        public final UpgradeConfigBuilder setLoadingDialogMaker(ILoadingDialogMaker loadingDialogMaker) {
            this.loadingDialogMaker = loadingDialogMaker;
            return this;
        }

        public final UpgradeConfigBuilder setNeedReportIgnoreTime(boolean needReportIgnoreTime) {
            this.needReportIgnoreTime = needReportIgnoreTime;
            return this;
        }

        public final UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker notWifiDialogMaker) {
            this.notWifiDialogMaker = notWifiDialogMaker;
            return this;
        }

        public final UpgradeConfigBuilder setPopBlackList(ArrayList<String> popBlackList) {
            this.popBlackList = popBlackList;
            return this;
        }

        public final UpgradeConfigBuilder setPopWhiteList(ArrayList<String> popWhiteList) {
            this.popWhiteList = popWhiteList;
            return this;
        }

        /**
         * Any int is accepted; only 1 selects the red theme.
         */
        public final UpgradeConfigBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public final UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker upgradeDialogMaker) {
            this.upgradeDialogMaker = upgradeDialogMaker;
            return this;
        }

        public final UpgradeConfigBuilder setuMengStatisticsSwitch(boolean uMengStatisticsSwitch) {
            this.uMengStatisticsSwitch = uMengStatisticsSwitch;
            return this;
        }
    }
}
