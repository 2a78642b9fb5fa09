/*
 * Image source for ads whose content subclasses supply as an in-memory bitmap.
 */
package com.rendador;

import android.graphics.Bitmap;

public abstract class AdBitmapSource extends AdImageSource {

    public abstract Bitmap getBitmap();

}
