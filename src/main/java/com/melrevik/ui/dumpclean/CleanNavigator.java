package com.melrevik.ui.dumpclean;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.dumpclean.main.SilverActivity;

/**
 * Opens the clean screens.
 */
public final class CleanNavigator {

    private CleanNavigator() {
    }

    /** Opens the junk clean screen. */
    public static void openClean(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, SilverActivity.class));
    }
}
