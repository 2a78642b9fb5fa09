/*
 * Drawing for BasePhotoView goes through onDraw here, which catches any Exception thrown by the
 * base class's drawing and logs it under the tag PhotoView instead of letting it leave the draw
 * pass. The constructors all chain to the three-argument base constructor.
 */
package com.melrevik.ui.filebrowser.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.rendador.BasePhotoView;

public class PhotoView extends BasePhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e("PhotoView", String.valueOf(e.getMessage()), e);
        }
    }

}
