package com.melrevik.ui.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.melrevik.os.AppContext;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.ui.push.HomePicActivity;
import com.rendador.HomePicHelper;

import java.util.List;

/**
 * Shows the cached home picture push as a popup over the home screen, shortly after a tab asks
 * for it, and tells whether such a popup is pending or on screen.
 */
public class HomePopupManager {

    /**
     * Delay before the popup is shown, so the tab that asked has finished appearing.
     */
    private static final long SHOW_DELAY_MS = 500L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable pendingShow;

    /**
     * Shows the cached home picture, if there is one and no popup is active.
     *
     * @param from the home tab asking (for example 2 for the manage tab)
     */
    public static void show(final int from) {
        if (isActive()) {
            return;
        }
        pendingShow = new Runnable() {
            @Override
            public void run() {
                pendingShow = null;
                PushInfo pushInfo = HomePicHelper.loadCachedInfo();
                if (pushInfo != null) {
                    HomePicHelper.launchHomePic(pushInfo);
                }
            }
        };
        handler.postDelayed(pendingShow, SHOW_DELAY_MS);
    }

    /**
     * True while a popup is waiting to be shown or the home picture screen is on top.
     */
    public static boolean isActive() {
        if (pendingShow != null) {
            return true;
        }
        List<Activity> activities = AppContext.getActivityStack().getActivities();
        return activities != null && !activities.isEmpty()
                && activities.get(activities.size() - 1) instanceof HomePicActivity;
    }

    /**
     * Drops a popup that has not been shown yet; called when the asking tab goes away.
     */
    public static void unregisterListener() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }
}
