/*
 * Builds rounded-rectangle backgrounds for views. SelectorBuilder collects a corner radius, a
 * stroke width and colour arrays. build() turns them into solid or stroked GradientDrawables
 * through the two private factories and stacks them into a StateListDrawable for the pressed,
 * disabled and normal states. setBackgroundCompat applies any drawable to a view on both old and
 * new API levels.
 */
package com.zendevan.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DrawableUtil {
    /**
     * Returns a rectangle filled with one colour; a null radius array leaves square corners.
     */
    private static Drawable createSolidDrawable(@Nullable float[] radius,
                                                @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radius != null) {
            drawable.setCornerRadii(radius);
        }
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Works like the solid variant but adds an outline of the given width and colour around the
     * fill colour.
     */
    private static Drawable createStrokeDrawable(@Nullable float[] radius,
                                                 int strokeWidth, @ColorInt int strokeColor,
                                                 @ColorInt int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radius != null) {
            drawable.setCornerRadii(radius);
        }
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(solidColor);
        return drawable;
    }


    /**
     * API 16 and up use setBackground; older levels fall back to setBackgroundDrawable.
     */
    public static void setBackgroundCompat(@NonNull View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }


    public static class SelectorBuilder {
        private int[] solidColors;
        private int[] strokeColors;
        /**
         * A radius of 0 makes build() return null, so radius must be set before any drawable is
         * produced.
         */
        private float radius = 0;
        /**
         * -1 marks an unset width, and build() ignores the stroke colours until strokeWidth is
         * given.
         */
        private int strokeWidth = -1;
        private Context context;

        public SelectorBuilder(Context context) {
            this.context = context;
        }

        public SelectorBuilder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public SelectorBuilder strokeWidth(int w) {
            this.strokeWidth = w;
            return this;
        }

        /**
         * 设置ColorList
         *
         * @param colors 0 对应 normal
         *               1 对应 pressed
         *               2 对应 disabled
         * @return {@link SelectorBuilder}
         */
        public SelectorBuilder solidColors(@ColorInt int... colors) {
            if (colors != null && colors.length > 0) {
                solidColors = colors;
            }
            return this;
        }

        /**
         * 设置ColorList
         *
         * @param colors 2的倍数
         *               0 2 4 分别为 normal pressed disabled 对应的strokeColor,
         *               1 3 5 分别为 normal pressed disabled 对应的solidColor,
         * @return {@link SelectorBuilder}
         */
        public SelectorBuilder strokeColors(@ColorInt int... colors) {
            // An odd-length array is dropped and any earlier value is kept, because build() reads
            // the colours in stroke/fill pairs.
            if (colors != null && colors.length > 0 && colors.length % 2 == 0) {
                strokeColors = colors;
            }
            return this;
        }

        public StateListDrawable build() {
            if (radius == 0) {
                return null;
            }
            Drawable normal = null;
            Drawable pressed = null;
            Drawable disabled = null;
            // setCornerRadii takes eight values, an x and a y radius for each of the four corners,
            // so the same radius is repeated eight times.
            float[] radi = new float[]{radius, radius,
                    radius, radius, radius, radius,
                    radius, radius};
            // Solid colours win when both arrays are set. For example, solidColors(0xFFFF0000,
            // 0xFF888888) gives a normal and a pressed drawable and no disabled one.
            if (solidColors != null) {
                normal = createSolidDrawable(radi, solidColors[0]);
                int len = solidColors.length;
                if (len > 1) {
                    pressed = createSolidDrawable(radi, solidColors[1]);
                }
                if (len > 2) {
                    disabled = createSolidDrawable(radi, solidColors[2]);
                }
            } else if (strokeColors != null && strokeWidth != -1) {
                // Each pair is stroke then fill: a four-entry array builds normal from indexes 0
                // and 1 and pressed from 2 and 3.
                normal = createStrokeDrawable(radi, strokeWidth, strokeColors[0], strokeColors[1]);
                int len = strokeColors.length;
                if (len > 3) {
                    pressed = createStrokeDrawable(radi, strokeWidth, strokeColors[2], strokeColors[3]);
                }
                if (len > 5) {
                    disabled = createStrokeDrawable(radi, strokeWidth, strokeColors[4], strokeColors[5]);
                }
            }

            if (normal == null && pressed == null && disabled == null) {
                return null;
            }
            // StateListDrawable uses the first state set that matches. Pressed and disabled are
            // added first, and the empty set, which matches every state, must come last.
            StateListDrawable listDrawable = new StateListDrawable();
            if (pressed != null) {
                listDrawable.addState(new int[]{android.R.attr.state_pressed},
                        pressed);
            }
            if (disabled != null) {
                listDrawable.addState(new int[]{-android.R.attr.state_enabled},
                        disabled);
            }
            if (normal != null) {
                listDrawable.addState(new int[]{},
                        normal);
            }
            return listDrawable;
        }
    }
}
