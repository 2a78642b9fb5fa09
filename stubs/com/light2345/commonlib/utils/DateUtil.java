package com.light2345.commonlib.utils;

import java.util.Calendar;

/**
 * Stand-in for the common library's date helper.
 */
public class DateUtil {

    private DateUtil() {
    }

    /** Whether {@code millis} falls on today's date in the device's time zone. */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
