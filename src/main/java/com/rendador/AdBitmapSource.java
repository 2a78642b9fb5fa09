package com.rendador;

import android.graphics.Bitmap;

/**
 * Concrete sources supply the bitmap; this class adds no storage of its own.
 */
public abstract class AdBitmapSource extends oO0OOo0o {

    public abstract Bitmap getBitmap();

}
