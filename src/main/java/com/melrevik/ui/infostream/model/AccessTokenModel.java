package com.melrevik.ui.infostream.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevik.os.AppContext;

/**
 * Access token of the news feed. Received from the token request, saved locally and read back
 * before each feed request to tell whether a new token is needed.
 */
public class AccessTokenModel {
    private static final String PREFS_NAME = "info_stream_token";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_RECEIVED_AT = "received_at";

    public String access_token;
    /** Lifetime of the token in seconds. */
    public long expires_in;
    /** Local time in milliseconds at which the token was saved. */
    private long receivedAt;

    /**
     * Loads the saved token into this model.
     */
    public void fillData() {
        SharedPreferences prefs = getPreferences();
        access_token = prefs.getString(KEY_TOKEN, null);
        expires_in = prefs.getLong(KEY_EXPIRES_IN, 0);
        receivedAt = prefs.getLong(KEY_RECEIVED_AT, 0);
    }

    /**
     * Saves this token, stamped with the current time.
     */
    public void save() {
        receivedAt = System.currentTimeMillis();
        getPreferences().edit()
                .putString(KEY_TOKEN, access_token)
                .putLong(KEY_EXPIRES_IN, expires_in)
                .putLong(KEY_RECEIVED_AT, receivedAt)
                .apply();
    }

    /**
     * @return true when there is no token or its lifetime has passed.
     */
    public boolean needRefreshToken() {
        if (TextUtils.isEmpty(access_token)) {
            return true;
        }
        long now = System.currentTimeMillis();
        return now < receivedAt || now - receivedAt >= expires_in * 1000L;
    }

    private static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
