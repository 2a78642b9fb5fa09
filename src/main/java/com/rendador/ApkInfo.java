package com.rendador;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Reads the update info that {@link FileCopier#writeUpdateInfo} wrote into an APK, e.g. whether
 * it was built from a diff or a full package ("apk_from").
 */
public final class ApkInfo {

    private ApkInfo() {
    }

    /**
     * @return the value of {@code key} in the APK's update info, or null when it has none
     */
    public static String getValue(File apk, String key) {
        JSONObject info = readUpdateInfo(apk);
        return info.has(key) ? info.optString(key) : null;
    }

    /** The APK's update info; empty when it has none or it can't be parsed. */
    static JSONObject readUpdateInfo(File apk) {
        byte[] value = ChannelWriter.readValue(apk, ChannelWriter.UPDATE_INFO_ID);
        if (value != null) {
            try {
                return new JSONObject(new String(value, ChannelWriter.UTF8));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
