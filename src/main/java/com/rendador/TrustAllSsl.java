/*
 * Installs a TLS socket factory as the process-wide default for every later HttpsURLConnection.
 */
package com.rendador;

import android.util.Log;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 使用系统默认的证书与主机名校验
 */
@Deprecated
public class TrustAllSsl {
    @Deprecated
    public static void trustAllSsl() {
        try {

            // platform trust store, default hostname verification stays in place
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init use the platform
            // defaults for each.
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Throwable e) {
            // Any failure is only logged, and the previous default factory stays in place.
            Log.e("HTTPSTrustManager", "allowAllSSL error: ", e);
        }
    }
}
