package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the swipe-back library's helper: gives each activity that asks a swipe-back page
 * ({@link SwipeBackPage}); the activity's lifecycle calls create, attach and drop it.
 */
public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new HashMap<Activity, SwipeBackPage>();

    private SwipeBackHelper() {
    }

    /** Creates the page of {@code activity}. */
    public static synchronized void onCreate(Activity activity) {
        if (!PAGES.containsKey(activity)) {
            PAGES.put(activity, new SwipeBackPage(activity));
        }
    }

    /** Puts the page's swipe layer around the activity's content. */
    public static synchronized void onPostCreate(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page != null) {
            page.attach();
        }
    }

    /** Drops the page of {@code activity}. */
    public static synchronized void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    static synchronized SwipeBackPage pageOf(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            PAGES.put(activity, page);
        }
        return page;
    }
}
