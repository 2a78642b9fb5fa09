package com.rendador;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.os.AppContext;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rounded background drawables for badges and buttons, and small view helpers used with them.
 */
public final class BadgeDrawable {
    /** Clicks on one view closer together than this are ignored by {@link #isFastClick(View)}. */
    private static final long FAST_CLICK_MS = 500L;
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<View, Long>();

    private BadgeDrawable() {
    }

    /**
     * Builds a rounded background: one colour, or normal, pressed and disabled colours.
     */
    public static class Builder {
        private int[] colors = new int[]{0};
        private float radius;

        /**
         * @param colors normal colour, then optionally the pressed and the disabled colour
         */
        public Builder setColors(int[] colors) {
            if (colors != null && colors.length > 0) {
                this.colors = colors;
            }
            return this;
        }

        /** Same as {@link #setColors(int[])}. */
        public Builder colors(int... colors) {
            return setColors(colors);
        }

        /**
         * @param radius corner radius in pixels
         */
        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /** Same as {@link #setRadius(float)}. */
        public Builder radius(float radius) {
            return setRadius(radius);
        }

        public StateListDrawable build() {
            StateListDrawable states = new StateListDrawable();
            if (colors.length > 2) {
                states.addState(new int[]{-android.R.attr.state_enabled}, shape(colors[2]));
            }
            if (colors.length > 1) {
                states.addState(new int[]{android.R.attr.state_pressed}, shape(colors[1]));
            }
            states.addState(new int[]{}, shape(colors[0]));
            return states;
        }

        private GradientDrawable shape(int color) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setCornerRadius(radius);
            return shape;
        }
    }

    /**
     * @return the solid blue background of a main button
     */
    public static Drawable primary() {
        int blue = getColor(R.color.main_blue);
        return new Builder().colors(blue, getColor(R.color.color_bluetext_pressed),
                getColor(R.color.color_default_list_pressed))
                .radius(DensityUtil.dpToPx(AppContext.getContext(), 3f)).build();
    }

    /**
     * @return the white, blue-bordered background of a second button
     */
    public static Drawable secondary() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getColor(R.color.white));
        shape.setStroke(Math.max(1, DensityUtil.dpToPx(AppContext.getContext(), 0.5f)), getColor(R.color.main_blue));
        shape.setCornerRadius(DensityUtil.dpToPx(AppContext.getContext(), 3f));
        return shape;
    }

    /**
     * @return the colour of the resource
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    /**
     * Sets the drawable as the view's background.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Same as {@link #setBackground(View, Drawable)}. */
    public static void apply(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** Same as {@link #setBackground(View, Drawable)}. */
    public static void applyTo(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /**
     * Draws the badge over the view (as its foreground, from Android 6); null removes it.
     */
    public static void attach(View view, Drawable badge) {
        if (view != null && Build.VERSION.SDK_INT >= 23) {
            view.setForeground(badge);
        }
    }

    /**
     * Shows the list's scroll bar so long lists can be dragged quickly.
     */
    public static void attach(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setScrollbarFadingEnabled(false);
        }
    }

    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public static void scrollToTop(ListView listView) {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * @return whether this click on the view follows the last one within half a second; the
     * first click of a pair is remembered
     */
    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        synchronized (LAST_CLICKS) {
            Long last = LAST_CLICKS.get(view);
            if (last != null && now - last < FAST_CLICK_MS) {
                return true;
            }
            LAST_CLICKS.put(view, now);
            return false;
        }
    }
}
