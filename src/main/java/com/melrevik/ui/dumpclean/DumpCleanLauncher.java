package com.melrevik.ui.dumpclean;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.dumpclean.main.SilverActivity;

/**
 * Opens the junk clean screen with a caller-prepared intent (flags and extras), as the clean
 * notification does.
 */
public class DumpCleanLauncher {

    public static void launch(Activity activity, Intent intent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent launch = intent == null ? new Intent() : new Intent(intent);
        launch.setClass(activity, SilverActivity.class);
        activity.startActivity(launch);
    }
}
