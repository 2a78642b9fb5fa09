package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The sign-in this app offers to the other apps of the union through its content provider.
 */
public class UnionRecord {
    private String appId;
    private String phone;
    private String cookie;
    private String passId;

    /**
     * @return the record, or null when the phone, cookie or pass id is missing
     */
    public static UnionRecord create(String appId, String phone, String cookie, String passId) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(cookie) || TextUtils.isEmpty(passId)) {
            return null;
        }
        UnionRecord record = new UnionRecord();
        record.appId = appId;
        record.phone = phone;
        record.cookie = cookie;
        record.passId = passId;
        return record;
    }

    public String getAppId() {
        return appId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCookie() {
        return cookie;
    }

    public String getPassId() {
        return passId;
    }

    public static String toJson(UnionRecord record) {
        return new Gson().toJson(record);
    }

    /**
     * @return the record, or null for text that is not one
     */
    public static UnionRecord fromJson(String json) {
        try {
            return new Gson().fromJson(json, UnionRecord.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
