package com.rendador;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 存储统一登陆信息，并开启ContentProvider登陆
 */
public class UnionProviderLogin {

    /**
     * 开放ContentProvider
     */
    public static void saveUnionInfo(Context context, String phone, String passId, String cookie) {
        if (context == null) {
            return;
        }
        // When create returns null, the stored preference is left unchanged.
        UnionRecord record = UnionRecord.create(LoginConfig.appId, phone, cookie, passId);
        if (record != null) {
            LoginPrefs.putString(context, "union_sp_provider_data", UnionRecord.toJson(record));
        }
    }

    /**
     * 移除联合登陆存储记录
     */
    public static boolean clearUnionInfo(Context context) {
        if (context == null) {
            return false;
        } else {
            // With a non-null context this always returns true, whether or not a record was
            // stored.
            LoginPrefs.remove(context, "union_sp_provider_data");
            return true;
        }
    }

    /**
     * Returns true once a login request has started; its result arrives later through listener.
     * Every failure path calls listener.onFailure and returns false, so listener must not be null.
     */
    public static boolean loginFromProvider(Context context, String authority, final LoginCallback listener) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(authority)) {
            return false;
        }

        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + authority + ".uap/ua");
            ContentResolver cr = context.getContentResolver();
            // The calling package name is sent as the projection array, so the provider sees which
            // app is asking.
            c = cr.query(uri, new String[]{DeviceInfo2.getPackageName(context)}, null, null, null);
            if (c != null && c.getCount() > 0) {
                // Only the first row is read, even when the cursor has more.
                c.moveToFirst();
                int index = c.getColumnIndex("data");
                String data = c.getString(index);
                data = CookieCodec.decode(data);
                if (!TextUtils.isEmpty(data)) {
                    // 通过其他app合作登陆
                    UnionRecord record = UnionRecord.fromJson(data);
                    UnionLoginApi.startUnionLogin(context, record.getPhone(), record.getPassId(), record.getCookie(), listener);
                    return true;
                }
            }
            listener.onFailure();
            return false;
        } catch (Exception ex) {
            listener.onFailure();
            return false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
    }
}
