package com.we.protocal;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's slot and media-id setup. The ids are only kept under a name saying
 * what they are for; there is no ad SDK in this build to use them.
 */
public class MobAdConfigure {

    private static final Map<String, String> IDS = new LinkedHashMap<String, String>();

    private MobAdConfigure() {
    }

    private static synchronized void put(String name, String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        IDS.put(name, sb.toString());
    }

    public static void addSplashGdtAd(String appId, String posId) {
        put("splash_gdt", appId, posId);
    }

    public static void addSplashBaiduAd(String appId, String adId) {
        put("splash_baidu", appId, adId);
    }

    public static void addSplashApiAd(String appId, String adId) {
        put("splash_api", appId, adId);
    }

    public static void addSplashCsjAd(String appId, String codeId) {
        put("splash_csj", appId, codeId);
    }

    public static void addKsMediaId(Context context, String appId) {
        put("media_ks", appId);
    }

    public static void addRewardApiAd(String adId) {
        put("reward_api", adId);
    }

    public static void addRewardCsjAd(String appId, String codeId) {
        put("reward_csj", appId, codeId);
    }

    public static void addRewardGdtAd(String appId, String posId) {
        put("reward_gdt", appId, posId);
    }

    public static void addRewardSigMobAd(String placementId) {
        put("reward_sigmob", placementId);
    }

    public static void addRewardKsAd(String appId, String posId) {
        put("reward_ks", appId, posId);
    }

    public static void addGdtMediaId(Context context, String appId) {
        put("media_gdt", appId);
    }

    public static void addBdMediaId(Context context, String appId) {
        put("media_baidu", appId);
    }

    public static void addCsjMediaId(Context context, String appId) {
        put("media_csj", appId);
    }

    public static void addInterstitialAdId(String adId) {
        put("interstitial", adId);
    }

    public static void addSigMobMediaId(Context context, String appId, String appKey) {
        put("media_sigmob", appId, appKey);
    }
}
