/*
 * Shows an interstitial ad for a screen position. show builds an AdSwitch strategy for the
 * position, checks its on-switch and daily show limit, registers one shared listener and opens the
 * strategy's deeplink. The static strategy is the shared state: listener callbacks read it to
 * count shows and report events, and clear it on fail, click or close. isActive therefore reports
 * whether an ad is pending or showing. The strategy's show key holds the daily count as a
 * "timestamp,count" string.
 */
package com.melrevik.ui.home;

import android.text.TextUtils;

import com.light2345.commonlib.utils.DateUtil;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.util.DeepLinkUtil;
import com.rendador.AdSwitch;
import com.rendador.BaseAdSwitch;
import com.rendador.CleanScreenAdSwitch;
import com.rendador.MainScreenAdSwitch;
import com.rendador.ManageScreenAdSwitch;
import com.we.protocal.interstitial.IInterstitialAdListener;
import com.we.protocal.interstitial.InterstitialClient;

/**
 * 插屏广告管理类
 */

 public class InterstitialAdManager {

    /**
     * The single listener registered with InterstitialClient. It is null before the first
     * successful show and again after unregisterListener.
     */
    private static IInterstitialAdListener listener;
    /**
     * Set by show and kept only if the ad may be shown; it stays set until a fail, click or close
     * callback arrives.
     */
    private static AdSwitch strategy;

    public static boolean isActive() {
        return strategy != null;
    }

    private static boolean canShow() {

        // A null strategy, as produced for unknown positions, never shows.
        return strategy == null ? false : strategy.isEnabled() && !isDailyLimitReached();
    }

    public static void show(int positionId) {

        // Replaces any earlier strategy, even one whose ad has not yet closed.
        strategy = createStrategy(positionId);
        // 插屏开关是否打开，以及是否达到展示上限
        if (!canShow()) {
            // 不能展示，则清除当前策略
            strategy = null;
            return;
        }

        // 设置插屏监听接口
        registerListener();

        // The ad is launched through a deeplink; its outcome arrives later through the listener
        // callbacks.
        DeepLinkUtil.openDeeplink(AppContext.getContext(), strategy.getDeeplink());
    }

    /**
     * Positions 1, 2 and 3 map to the main, manage and clean screen switches; any other id gives
     * null, which canShow rejects.
     */
    private static AdSwitch createStrategy(int positionId) {

        BaseAdSwitch baseStrategy;

        switch (positionId) {
            case 1:
                baseStrategy = new MainScreenAdSwitch();
                break;
            case 2:
                baseStrategy = new ManageScreenAdSwitch();
                break;
            case 3:
                baseStrategy = new CleanScreenAdSwitch();
                break;
            default:
                baseStrategy = null;
                break;
        }

        return baseStrategy;
    }

    private static void registerListener() {

        // The listener is registered once; later shows reuse it.
        if (listener == null) {

            listener = new IInterstitialAdListener() {
                @Override
                public void onAdFail(String err) {
                    if (strategy != null) {
                        strategy = null;
                    }
                }

                @Override
                public void onAdPresent() {

                    // The strategy is kept after presenting so that a later click can still report
                    // its click event.
                    if (strategy != null) {
                        recordShow();
                        StatisticReporter.report(strategy.getShowEvent());
                    }
                }

                @Override
                public void onAdClicked() {

                    if (strategy != null) {
                        StatisticReporter.report(strategy.getClickEvent());
                        strategy = null;
                    }
                }

                @Override
                public void onAdClose() {
                    if (strategy != null) {
                        strategy = null;
                    }
                }
            };

            InterstitialClient.registerListener(listener);
        }
    }

    public static void unregisterListener() {

        if (listener != null) {
            InterstitialClient.unRegisterListener(listener);
            listener = null;
        }
    }

    /**
     * Parses the "time,count" key. The limit counts as reached only when the stored time is today
     * and the count is at least getShowCount, with -1 meaning unlimited. For example, count 3
     * today with limit 3 blocks; the same key with limit -1 does not. Empty, malformed or older
     * keys, and any parse error, return false and allow the show.
     */
    private static boolean isDailyLimitReached() {

        if (strategy == null) {
            return true;
        }

        try {
            String showKey = strategy.getShowTimesKey();
            if (!TextUtils.isEmpty(showKey)) {
                String[] showsInfo = showKey.split(",");
                if (showsInfo != null && showsInfo.length == 2) {
                    long interstitialAdLastTime = Long.parseLong(showsInfo[0]);
                    if (DateUtil.isToday(interstitialAdLastTime)) {
                        int interstitialAdTimes = Integer.parseInt(showsInfo[1]);
                        int limitTimes = strategy.getShowCount();
                        return limitTimes != -1 && interstitialAdTimes >= limitTimes;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    /**
     * If the key is from today, the count goes up while the original timestamp is kept: count 2
     * becomes "time,3". Otherwise a new "now,1" value is passed to reportEvent.
     */
    private static void recordShow() {

        if (strategy == null) {
            return;
        }

        try {
            String showKey = strategy.getShowTimesKey();
            if (!TextUtils.isEmpty(showKey)) {
                String[] showsInfo = showKey.split(",");
                if (showsInfo != null && showsInfo.length == 2) {
                    long interstitialAdLastTime = Long.parseLong(showsInfo[0]);
                    if (DateUtil.isToday(interstitialAdLastTime)) {
                        int interstitialAdTimes = Integer.parseInt(showsInfo[1]);
                        strategy.reportEvent(interstitialAdLastTime + "," + (interstitialAdTimes + 1));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        strategy.reportEvent(System.currentTimeMillis() + "," + "1");
    }
}
