package com.melrevik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and calendar-day comparisons in the device's time zone.
 */
public final class DateUtil2 {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm";

    private DateUtil2() {
    }

    /**
     * @return the current time in milliseconds
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * @return the time in the pattern, e.g. format(t, "HH:mm") gives "09:30"
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Same as {@link #format(long, String)}. */
    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * Shortens a "yyyy-MM-dd HH:mm" text for display: only the time for today, the month and day
     * with the time for this year, the full text otherwise. Text in another form is returned as
     * it is.
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date parsed;
        try {
            parsed = new SimpleDateFormat(FULL_PATTERN, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return date;
        }
        Date now = new Date();
        if (isSameDay(parsed, now)) {
            return format(parsed.getTime(), "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTime(parsed);
        Calendar today = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(parsed.getTime(), "MM-dd HH:mm");
        }
        return date;
    }

    /**
     * @return whether both dates fall on the same calendar day
     */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return the number of calendar days from start to end, e.g. 1 from yesterday 23:00 to today
     * 01:00; negative when end is earlier
     */
    public static int daysBetween(Date start, Date end) {
        long startDay = startOfDay(start);
        long endDay = startOfDay(end);
        return (int) Math.round((endDay - startDay) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
