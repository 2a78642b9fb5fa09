package com.rendador;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Listener of a Fresco drawee controller. Besides Fresco's own callbacks it offers shorter names:
 * a final image is also reported to {@link #onLoadSuccess}, a failure to {@link #onLoadFailure}
 * and a failed intermediate image to {@link #onIntermediateFailure}.
 *
 * @param <INFO> the image info type
 */
public class ImageLoadingListener<INFO> extends BaseControllerListener<INFO> {

    @Override
    public void onFinalImageSet(String id, @Nullable INFO imageInfo, @Nullable Animatable animatable) {
        onLoadSuccess(id, imageInfo, animatable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        onLoadFailure(id, throwable);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        onIntermediateFailure(id, throwable);
    }

    /**
     * The final image is shown.
     */
    public void onLoadSuccess(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
    }

    /**
     * The image could not be loaded.
     */
    public void onLoadFailure(String id, Throwable throwable) {
    }

    /**
     * An intermediate image could not be loaded.
     */
    public void onIntermediateFailure(String id, Throwable throwable) {
    }
}
