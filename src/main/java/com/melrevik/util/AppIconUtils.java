package com.melrevik.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.melrevik.os.AppContext;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Small helpers around installed app icons, notification access and phone number input.
 */
public final class AppIconUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CONTACT_NUMBER = Pattern.compile("^\\d{6,15}$");

    private AppIconUtils() {
    }

    /**
     * @return the launcher icon of an installed app as a bitmap, or null when it is not installed
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Closes the notification shade after one of the app's notifications was tapped.
     */
    @SuppressWarnings("deprecation")
    public static void refreshIcon(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= 31) {
            // Newer systems close the shade themselves and refuse this broadcast.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * @return whether the system lets apps read notifications (notification listener access)
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /** Same as {@link #isSupported()}. */
    public static boolean isNotificationAccessSupported() {
        return isSupported();
    }

    /**
     * @return whether the user granted this app notification listener access
     */
    public static boolean isNotificationListenerEnabled() {
        Context context = AppContext.getContext();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        for (String flat : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(flat);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isNotificationListenerEnabled()}. */
    public static boolean isNotificationAccessEnabled() {
        return isNotificationListenerEnabled();
    }

    /** Same as {@link #isNotificationListenerEnabled()}. */
    public static boolean isAllowed() {
        return isNotificationListenerEnabled();
    }

    /**
     * @return whether the text is an 11-digit mobile number starting with 1
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** Same as {@link #isValidPhone(String)}. */
    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /**
     * @return whether the text is long enough (11 characters) to be shown masked
     */
    public static boolean isLongPhone(String phone) {
        return phone != null && phone.length() >= 11;
    }

    /**
     * @return whether the text is 6 to 15 digits
     */
    public static boolean isNumeric(String text) {
        return text != null && CONTACT_NUMBER.matcher(text).matches();
    }

    /**
     * @return the text in Base64 (UTF-8, no line breaks), or "" for null
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
