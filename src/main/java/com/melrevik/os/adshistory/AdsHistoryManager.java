package com.melrevik.os.adshistory;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevik.os.AppContext;
import com.rendador.FloatActPresenter;

import java.util.Calendar;

/**
 * Remembers when each activity ad was last shown, so one ad is shown at most once a day.
 */
public class AdsHistoryManager {

    private static final AdsHistoryManager instance = new AdsHistoryManager();

    private AdsHistoryManager() {
    }

    public static AdsHistoryManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("ads_history", Context.MODE_PRIVATE);
    }

    private static String key(String activityId, int activityType) {
        return activityType + "_" + activityId;
    }

    /**
     * Records that the ad was shown at entity's show time.
     */
    public void save(AdsHistory entity) {
        if (entity == null) {
            return;
        }
        prefs().edit().putLong(key(String.valueOf(entity.getActivityId()), entity.getActivityType()),
                entity.getShowTime()).apply();
    }

    /**
     * Calls onAllowed when the ad has not been shown today, onBlocked otherwise. An ad without id
     * (id 0 or less) is blocked.
     */
    public void checkAdShowable(int activityId, int activityType, FloatActPresenter.Callback callback) {
        if (callback == null) {
            return;
        }
        if (activityId <= 0) {
            callback.onBlocked();
            return;
        }
        long lastShown = prefs().getLong(key(String.valueOf(activityId), activityType), 0L);
        if (lastShown <= 0L || !isSameDay(lastShown, System.currentTimeMillis())) {
            callback.onAllowed();
        } else {
            callback.onBlocked();
        }
    }

    private static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
