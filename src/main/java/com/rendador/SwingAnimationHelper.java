/*
 * Starts a SwingAnimation on a view, sized by the width of the screen shown by the given context's
 * activity.
 */
package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class SwingAnimationHelper {

    public static void startSwing(Context context, View animView) {
        if (animView == null) return;
        int screenWidth = getScreenWidth(context);
        SwingAnimation animation = new SwingAnimation(screenWidth);
        animation.setRepeatCount(-1);
        animView.startAnimation(animation);
    }

    private static int getScreenWidth(Context context) {
        if (context == null)
            return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        // The cast needs an Activity context; a null context yields a width of 0 instead.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
