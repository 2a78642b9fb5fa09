package com.rendador;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for notification images.
 */
public class ImageHelper {

    /**
     * Returns the bitmap scaled with filtering to exactly width x height pixels; a bitmap that
     * already has that size comes back as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
