package com.melrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Drawables and icons built from image addresses and bitmaps.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * @return the address as a Uri, or null when it is empty or malformed
     */
    public static Uri toUri(String address) {
        return UriUtil.parseUriOrNull(address);
    }

    /**
     * Loads an image that is a local file or already in the image disk cache, without waiting
     * for the network. An image not cached yet is fetched into the cache for a later call.
     *
     * @return the drawable, or null when the image is not available yet
     */
    public static Drawable loadDrawable(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        File local = new File(src);
        if (local.isFile()) {
            return Drawable.createFromPath(local.getPath());
        }
        Uri uri = toUri(src);
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return null;
        }
        ImageRequest request = ImageRequest.fromUri(uri);
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource instanceof FileBinaryResource) {
            return Drawable.createFromPath(((FileBinaryResource) resource).getFile().getPath());
        }
        Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        return null;
    }

    /** Same as {@link #loadDrawable(String)}. */
    public static Drawable getDrawable(String src) {
        return loadDrawable(src);
    }

    /**
     * Draws up to four bitmaps as a 2 x 2 grid on a launcher-icon-sized bitmap; null entries
     * leave their cell empty.
     */
    public static Bitmap combineBitmaps(Context context, Bitmap[] bitmaps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int size = am != null ? am.getLauncherLargeIconSize() : 192;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int gap = size / 16;
        int cell = (size - gap * 3) / 2;
        if (bitmaps == null) {
            return result;
        }
        for (int i = 0; i < bitmaps.length && i < 4; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            int left = gap + (i % 2) * (cell + gap);
            int top = gap + (i / 2) * (cell + gap);
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + cell, top + cell), null);
        }
        return result;
    }
}
