package com.rendador;

import android.content.Context;

/**
 * Holds the application context and the web page configuration for the preloading code.
 */
public class AppContextProvider {

    private static Context context;
    private static WebViewConfig config;

    public static void init(Context context, WebViewConfig config) {
        AppContextProvider.context = context == null ? null : context.getApplicationContext();
        AppContextProvider.config = config;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The configuration, or null before {@link #init}.
     */
    public static WebViewConfig getConfig() {
        return config;
    }
}
