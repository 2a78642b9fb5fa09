/*
 * Builds parameters shared by requests from device, OS, location and channel helpers.
 * buildDeviceInfoJson collects the values into a flat map of strings and serializes it with Gson.
 * addSdkInfo writes channel and version entries into a map the caller supplies. Both methods are
 * static and keep no state between calls.
 */
package com.melrevik.library.http;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.rendador.AppStateChecker;
import com.rendador.ChannelProvider;
import com.rendador.DownloadCountFormatter;
import com.rendador.LocationInfo;
import com.rendador.OsInfo;
import com.rendador.UserAgentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 通用参数
 */
public class CommonParams {
    public static String buildDeviceInfoJson() {
        Map<String, String> map = new HashMap<>();
        map.put("imei", AppStateChecker.getImei());
        map.put("mac", AppStateChecker.getMac());
        map.put("imsi", AppStateChecker.getImsi());
        map.put("adid", AppStateChecker.getAdid());
        map.put("brand", AppStateChecker.getBrand());
        map.put("model", AppStateChecker.getModel());
        map.put("resolution", AppStateChecker.getResolution());
        map.put("netinfo", AppStateChecker.getNetInfo());
        map.put("geo", LocationInfo.getGeo());
        map.put("locationInfo", LocationInfo.getLocationInfo());

        map.put("osVerName", OsInfo.getOsVersionName());
        // The numeric OS version code is joined to an empty string to turn it into text, because
        // the map holds only strings.
        map.put("osVerCode", "" + OsInfo.getOsVersionCode());

        // 自定义参数
        map.put("50uuid", AppStateChecker.getCustomUuid());
        map.put("50uid", AppStateChecker.getCustomUid());

        map.put("userAgent", UserAgentInfo.getUserAgent());

        map.put("iccid", AppStateChecker.getIccid());
        // Seconds since the epoch, using integer division of milliseconds, so 12345 ms becomes 12.
        map.put("timestamp", "" + System.currentTimeMillis() / 1000);
        map.put("oaid", AppStateChecker.getOaid());

        map.put("romName", OsInfo.getRomName());
        map.put("romVersion", OsInfo.getRomVersion());
        map.put("targetSDKVersion", String.valueOf(AppStateChecker.getTargetSdkVersion()));
        // Any Throwable while reading the system property leaves the httpAgent key out rather than
        // failing the whole JSON build.
        try {
            map.put("httpAgent", System.getProperty("http.agent"));
        } catch (Throwable th) {
            // ignore
        }
        return new Gson().toJson(map);
    }


    /**
     * Writes the version code, channel and package name from ChannelProvider directly into the
     * given map.
     */
    public static void addSdkInfo(Map<String, String> map) {
        if (map == null) {
            map = new ArrayMap<>();
        }
        map.put("zsVerCode", "" + ChannelProvider.getVersionCode());
        map.put("zsChannel", ChannelProvider.getChannel());
        map.put("zsPackageName", ChannelProvider.getPackageName());
        // Looks up the host version code by the host package name and turns the result into text
        // by joining it to an empty string.
        map.put("zsHostVerCode", "" + DownloadCountFormatter.getVersionCode(ChannelProvider.getHostPackageName()));
    }
}
