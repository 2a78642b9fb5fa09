package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush SDK's helper that PushActivity uses to return to the app.
 */
public class LauncherUtils {

    private LauncherUtils() {
    }

    /** Starts the app's launcher activity, if it has one. */
    public static void startLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
