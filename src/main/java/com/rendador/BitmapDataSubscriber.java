package com.rendador;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Receives the bitmap of a Fresco image request. Override one hook per outcome; each name hands
 * on to the next until one is overridden: a bitmap goes to {@link #onNewResultImpl},
 * {@link #onNewBitmap}, then {@link #onBitmapLoaded}; a failure to {@link #onFailureImpl},
 * {@link #onBitmapFailed}, then {@link #onLoadFailed}; a cancellation to {@link #onCancellation},
 * then {@link #onLoadCancelled}. Overriding Fresco's {@code onFailure} takes the failure before
 * all of these.
 */
public class BitmapDataSubscriber extends BaseBitmapDataSubscriber {

    @Override
    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
        onNewBitmap(bitmap);
    }

    protected void onNewBitmap(@Nullable Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    /**
     * The image decoded; the bitmap is valid only during this call.
     */
    protected void onBitmapLoaded(@Nullable Bitmap bitmap) {
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onBitmapFailed(dataSource);
    }

    protected void onBitmapFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onLoadFailed(dataSource);
    }

    /**
     * The image could not be loaded.
     */
    protected void onLoadFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onLoadCancelled(dataSource);
    }

    /**
     * The request was cancelled.
     */
    public void onLoadCancelled(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }
}
