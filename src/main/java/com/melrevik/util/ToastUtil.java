package com.melrevik.util;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrevik.os.AppContext;

/**
 * Shows toasts from any thread; a new toast replaces the one still on screen. Empty texts show
 * nothing.
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    private static void showText(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(AppContext.getContext(), text, duration);
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static CharSequence text(int resId) {
        return AppContext.getContext().getText(resId);
    }

    /**
     * Shows the text briefly.
     */
    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the string resource briefly.
     */
    public static void show(int resId) {
        show(text(resId));
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showShort(String text) {
        show(text);
    }

    /** Same as {@link #show(int)}. */
    public static void showShort(int resId) {
        show(resId);
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showToast(String text) {
        show(text);
    }

    /** Same as {@link #show(int)}. */
    public static void showToast(int resId) {
        show(resId);
    }

    /** Same as {@link #show(int)}. */
    public static void showToastRes(int resId) {
        show(resId);
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showText(String text) {
        show(text);
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showMessage(String text) {
        show(text);
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showError(String text) {
        show(text);
    }

    /**
     * Shows the text for the long duration.
     */
    public static void showLong(String text) {
        showText(text, Toast.LENGTH_LONG);
    }

    /**
     * @return whether a custom toast can be shown: toasts are hidden on systems where the user
     * turned off this app's notifications
     */
    public static boolean canShow(Toast toast) {
        return toast != null && NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    /** Same as {@link #canShow(Toast)}. */
    public static boolean isShowable(Toast toast) {
        return canShow(toast);
    }
}
