/*
 * Keeps one process-wide string map and uses it to decide how a deeplink is handled. getInstance
 * lazily builds the single instance, setCache installs a map that getValue reads, and
 * openDeepLinkOncePerDay uses the deeplink itself as the lookup key to choose between opening the
 * link and only reporting a statistic event.
 */
package com.rendador;

import android.text.TextUtils;

import com.light2345.commonlib.utils.DateUtil;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.util.NetworkUtil;

import java.util.Map;

public class ConfigCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ConfigCache sInstance;
    private Map<String, String> cache;

    private ConfigCache(){}

    public static ConfigCache getInstance(){
        if(sInstance == null){
            synchronized (ConfigCache.class){
                if(sInstance == null){
                    sInstance = new ConfigCache();
                }
            }
        }
        return sInstance;
    }

    public void setCache(Map<String,String> map){
        if(map != null){
            // Stores the caller's map object itself, so clearCache empties that same map; a null
            // argument leaves the current map in place.
            cache = map;
        }
    }

    public void clearCache(){
        if(cache != null) {
            cache.clear();
        }
    }


    /**
     * Returns an empty string for an empty key, when no map is set, or for a missing key; a key
     * that is present with a null value returns null.
     */
    public String getValue(String key){
        if(!TextUtils.isEmpty(key) && cache != null && cache.containsKey(key)){
            return cache.get(key);
        }
        return "";
    }

    /**
     * 打开deeplink；非当天且配置了来源时，来源检查通过则只做统计
     */
    public void openDeepLinkOncePerDay(String deeplink, long alarmTime) {
        // A zero alarmTime counts as missing, so nothing is opened or reported.
        if(TextUtils.isEmpty(deeplink) || alarmTime == 0){
            return;
        }
        String DTeeplinkFrom = getValue(deeplink);
        // Example: an alarm from yesterday whose stored value makes isAppInstalled return true
        // only sends the event "xq_usezs_deeplink_" plus the deeplink, while the same alarm with
        // no stored value opens the link.
        if (DateUtil.isToday(alarmTime) || TextUtils.isEmpty(DTeeplinkFrom)) {
            NetworkUtil.openDeepLink(AppContext.getContext(),deeplink);
        } else {
            if (!NetworkUtil.isAppInstalled(DTeeplinkFrom)) {
                NetworkUtil.openDeepLink(AppContext.getContext(), deeplink);
            } else {
                StatisticReporter.reportEvent("xq_usezs_deeplink_" + deeplink);
            }
        }
    }
}
