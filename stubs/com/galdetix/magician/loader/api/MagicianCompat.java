package com.galdetix.magician.loader.api;

/**
 * Stand-in for the hot-patch SDK's loader helpers. No patch is ever loaded in this build.
 */
public class MagicianCompat {

    private static Object intentInterceptor;

    private MagicianCompat() {
    }

    /** Keeps the interceptor; no patch loader routes intents through it here. */
    public static void registerIntentInterceptor(Object interceptor) {
        intentInterceptor = interceptor;
    }

    /** Version code of the loaded patch: 0, none is loaded. */
    public static int getHotPatchVersionCode() {
        return 0;
    }

    /** Version name of the loaded patch: empty, none is loaded. */
    public static String getHotPatchVersionName() {
        return "";
    }
}
