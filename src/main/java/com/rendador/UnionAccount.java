package com.rendador;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;

/**
 * The sign-in record an app of the union leaves for the others: the masked phone, the app that
 * signed in, its encoded cookie and pass id, and which record wins when several share a phone.
 */
public class UnionAccount implements Comparable<UnionAccount> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String phone;
    private String packageName;
    private String passId;
    private String cookie;
    private String appId;
    private String phoneKey;
    private int versionCode;
    private int priority;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The key records of the same phone share.
     */
    public String getPhoneKey() {
        return phoneKey;
    }

    public void setPhoneKey(String phoneKey) {
        this.phoneKey = phoneKey;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Of two records with the same phone key, the one with the higher priority is kept.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @return the phone as Base64 text, or "" for an empty phone
     */
    public static String encodePhone(String phone) {
        return encode(phone);
    }

    /**
     * @return the cookie as Base64 text, or "" for an empty cookie
     */
    public static String encodeCookie(String cookie) {
        return encode(cookie);
    }

    private static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Orders records by priority, highest first.
     */
    @Override
    public int compareTo(UnionAccount other) {
        return other.priority < priority ? -1 : (other.priority == priority ? 0 : 1);
    }

    public static String toJson(UnionAccount account) {
        return new Gson().toJson(account);
    }

    /**
     * @return the record, or null for text that is not one
     */
    public static UnionAccount fromJson(String json) {
        try {
            return new Gson().fromJson(json, UnionAccount.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
