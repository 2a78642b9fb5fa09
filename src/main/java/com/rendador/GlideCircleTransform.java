package com.rendador;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Despite the name, this draws a rounded rectangle. The result is round only when cornerRadius is
 * at least half the shorter side.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private int borderWidth;
    private int cornerRadius;
    private Paint borderPaint;

    public GlideCircleTransform(int borderWidth, int borderColor, int cornerRadius) {
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the bitmap edge, so only about half of it is visible: with
        // width 1, roughly 0.5 px.
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result always has the source's size.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // A pooled bitmap is reused when one of the right size and config is available.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // CLAMP never tiles, because the rectangle exactly covers the source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0F, 0F, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // The border is drawn after the image so that it lies on top.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same cornerRadius compare equal whatever their border width or color,
        // and hashCode follows the same rule.
        if (o instanceof GlideCircleTransform) {
            GlideCircleTransform other = (GlideCircleTransform) o;
            return cornerRadius == other.cornerRadius;
        }
        return false;
    }

    /**
     * CHARSET comes from Glide's Key interface.
     */
    private static final byte[] ID_BYTES =
            "com.melrevik.util.imageloader.GlideCircleTransform".getBytes(CHARSET);

    @Override
    public int hashCode() {
        return Util.hashCode("com.melrevik.util.imageloader.GlideCircleTransform".hashCode(), Util.hashCode(cornerRadius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The disk key is the class id followed by borderWidth and then cornerRadius, each as 4
        // big-endian bytes; for example, width 1 adds 00 00 00 01. Color is not part of it.
        messageDigest.update(ByteBuffer.allocate(4).putInt(borderWidth).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(cornerRadius).array());
    }
}
