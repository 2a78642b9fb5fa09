package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's session holder. There is no QQ SDK in this build, so there is never a
 * valid session.
 */
public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }
}
