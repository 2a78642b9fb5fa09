package com.melrevik.ui.dumpclean;

import android.text.TextUtils;

import com.melrevik.util.PrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks on millisecond timestamps and on date texts such as "2019/05/01".
 */
public final class DateUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** How long after an app update it still counts as recent. */
    private static final long RECENT_MS = DAY_MS;
    /** Preference written when the navigation icons were last cached. */
    private static final String KEY_ICON_CACHE_TIME = "com.melrevik.sp.key.icon_cache_time";

    private DateUtils() {
    }

    /**
     * @return the current time in milliseconds
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * @return whether the time falls on today's calendar date
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return whether the navigation icons were already loaded today
     */
    public static boolean isShownToday() {
        return isToday(PrefUtil.getLong(KEY_ICON_CACHE_TIME, 0L));
    }

    /**
     * @return whether the given number of days has passed since the start time
     */
    public static boolean isTimeUp(int days, long startTime) {
        return System.currentTimeMillis() - startTime >= days * DAY_MS;
    }

    /**
     * @return whether the time lies less than the given number of days ago
     */
    public static boolean isWithinDays(int days, long time) {
        return System.currentTimeMillis() - time < days * DAY_MS;
    }

    /**
     * @return whether the time lies within the last day
     */
    public static boolean isRecent(long time) {
        return System.currentTimeMillis() - time < RECENT_MS;
    }

    /**
     * @return the date the text gives in the pattern, or null when it is empty or does not match
     */
    public static Date parse(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return whether the date is before now; false for null
     */
    public static boolean isPast(Date date) {
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    /**
     * @return whether now lies between the start date and the end of the end date, both given in
     * the pattern; false when either does not parse
     */
    public static boolean isWithinRange(String pattern, String startDate, String endDate) {
        Date start = parse(pattern, startDate);
        Date end = parse(pattern, endDate);
        if (start == null || end == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= start.getTime() && now < end.getTime() + DAY_MS;
    }
}
