package com.zendevan;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks phone numbers and email addresses the user types, and masks them for display, e.g.
 * "138****5678" and "ab****@example.com".
 */
public class PhoneMasker {

    /** An 11-digit mobile number starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** Same as {@link #isPhone(String)}. */
    public static boolean isPhoneNumber(String text) {
        return isPhone(text);
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * Keeps the first three and last four digits of a phone number, e.g. "13812345678" gives
     * "138****5678". Shorter text is returned as is, null as "".
     */
    public static String mask(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Keeps the first two characters of the name part (one if the name is shorter) and the
     * domain, e.g. "abcdef@example.com" gives "ab****@example.com". Text without "@" is returned
     * as is, null as "".
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = at > 2 ? 2 : 1;
        return email.substring(0, keep) + "****" + email.substring(at);
    }
}
