package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the swipe-back library's helper: gives each activity that asks a swipe-back page
 * ({@link O00000Oo}); the activity's lifecycle calls create, attach and drop it.
 */
public class SwipeBackHelper {

    private static final Map<Activity, O00000Oo> PAGES = new HashMap<Activity, O00000Oo>();

    private SwipeBackHelper() {
    }

    /** Creates the page of {@code activity}. */
    public static synchronized void onCreate(Activity activity) {
        if (!PAGES.containsKey(activity)) {
            PAGES.put(activity, new O00000Oo(activity));
        }
    }

    /** Puts the page's swipe layer around the activity's content. */
    public static synchronized void onPostCreate(Activity activity) {
        O00000Oo page = PAGES.get(activity);
        if (page != null) {
            page.attach();
        }
    }

    /** Drops the page of {@code activity}. */
    public static synchronized void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    static synchronized O00000Oo pageOf(Activity activity) {
        O00000Oo page = PAGES.get(activity);
        if (page == null) {
            page = new O00000Oo(activity);
            PAGES.put(activity, page);
        }
        return page;
    }
}
