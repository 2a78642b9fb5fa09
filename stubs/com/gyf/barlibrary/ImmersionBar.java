package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the immersion-bar library: sets an activity's status bar color, its dark or light
 * icons and whether the content stays below it. Settings chain and take effect on
 * {@link #init()}; {@link #destroy()} puts back what the window had before the first one.
 */
public class ImmersionBar {

    /** The status bar state each activity had before it was first changed here. */
    private static final Map<Activity, int[]> ORIGINALS = new WeakHashMap<Activity, int[]>();

    private final Activity activity;
    private boolean darkFont;
    private float darkFontFallbackAlpha;
    private boolean fitsSystemWindows;
    private boolean fitsSet;
    private Integer statusBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons when {@code darkFont}. Where the system cannot show dark icons the
     * bar color is darkened by {@code alpha} (0 to 1) instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkFontFallbackAlpha = alpha;
        return this;
    }

    /** Whether the content is laid out below the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        this.fitsSet = true;
        return this;
    }

    /** Status bar color. */
    public ImmersionBar statusBarColorInt(int color) {
        this.statusBarColor = color;
        return this;
    }

    /** Applies the settings. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        synchronized (ORIGINALS) {
            if (!ORIGINALS.containsKey(activity)) {
                ORIGINALS.put(activity, new int[]{window.getStatusBarColor(), decor.getSystemUiVisibility()});
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int color = statusBarColor != null ? statusBarColor : window.getStatusBarColor();
        int flags = decor.getSystemUiVisibility();
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (darkFont) {
                color = darken(color, darkFontFallbackAlpha);
            }
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        if (fitsSet) {
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows);
                content.requestApplyInsets();
            }
        }
    }

    /** Puts back the status bar the activity had before it was first changed here. */
    public void destroy() {
        if (activity == null) {
            return;
        }
        int[] original;
        synchronized (ORIGINALS) {
            original = ORIGINALS.remove(activity);
        }
        if (original == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(original[0]);
        activity.getWindow().getDecorView().setSystemUiVisibility(original[1]);
    }

    private static int darken(int color, float alpha) {
        float keep = 1f - Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
