package com.rendador;

import android.content.Context;

import com.melrevik.os.AppContext;

/**
 * Converts density-independent pixels to pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(AppContext.getContext(), dp);
    }
}
