/*
 * Draws a rounded progress track whose filled part, from the left edge to progress times the
 * width, shows a blue band with a lighter gradient sweeping rightward while running, or flat gray
 * while paused. setProgress and setRatio store the fraction, and setItem starts or stops the
 * animation based on the task status; both only post a redraw. Each running onDraw advances the
 * sweep offset and invalidates the filled area again, so the animation continues until it is
 * paused or progress is 0.
 */
package com.melrevik.ui.widget.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melrevik.os.download.DownloadTask;
import com.rendador.DownloadStatusDisplay;

/**
 * 进度控件
 */
public class DownloadProgressView extends View implements DownloadStatusDisplay {

    private int viewWidth;
    private int viewHeight;
    // 是否暂停动画
    private boolean paused;
    /**
     * Fraction of the width that is filled; onDraw multiplies it by viewWidth.
     */
    private float progress;
    /**
     * Half the height, which gives the track fully rounded ends.
     */
    private float radius;

    /**
     * Sweep position, advanced by scrollStep on each running frame.
     */
    private float offset;
    private int scrollStep;
    private float gradientWidth;
    private Paint gradientPaint = new Paint();
    private Paint paint = new Paint();
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    // 上一次绘制时View的大小，尺寸变化时重建渐变
    private int cachedWidth = -1, cachedHeight = -1;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        radius = (viewHeight / 2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: a 500 px view at progress 0.4 fills 200 px.
        int clipWidth = (int) (viewWidth * progress);

        drawBackground(canvas, clipWidth);

        drawProgressBar(canvas, clipWidth);

        // 动画
        if (!paused && clipWidth != 0) {
            // Only the filled area is invalidated, because that is the only part that changes
            // between frames.
            invalidate(0, 0, clipWidth, viewHeight);
        }
    }

    /**
     * 绘制进度圆角背景
     */
    private void drawBackground(Canvas canvas, int width) {
        if (canvas == null) return;

        this.paint.setColor(Color.parseColor("#f0f0f0"));
        RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    private void drawProgressBar(Canvas canvas, int width) {
        if (canvas == null || progress == 0) {
            return;
        }

        // 初始化渐变画笔
        if (cachedWidth != viewWidth || cachedHeight != viewHeight) {
            cachedWidth = viewWidth;
            cachedHeight = viewHeight;

            scrollStep = viewWidth / 50;
            gradientWidth = viewWidth * 0.48f;

            LinearGradient mGradient = new LinearGradient(0, 0, gradientWidth, 0,
                    new int[]{
                            Color.parseColor("#0c99fe"),
                            Color.parseColor("#66e5ff"),
                            Color.parseColor("#0c99fe")},
                    new float[]{0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(mGradient);
        }

        // The clip limits everything below to the filled part of the track.
        canvas.clipRect(0, 0, width, viewHeight);

        // When paused, or before the view has a size, the fill is flat gray instead of animated.
        if (!paused && viewWidth > 0 && viewHeight > 0) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.save();
            bitmapCanvas.clipRect(0, 0, width, viewHeight);
            // offset cycles from 0 up to below gradientWidth + width. After both translations, the
            // gradient's right edge sits at x = offset, so it sweeps from left of the fill to past
            // its end before wrapping.
            offset = (offset + scrollStep) % (gradientWidth + width);
            bitmapCanvas.translate(offset - gradientWidth - width, 0);
            paint.setColor(Color.parseColor("#0c99fe"));
            // Solid blue is drawn on both sides of the gradient, so every pixel of the fill is
            // covered wherever the gradient sits.
            bitmapCanvas.drawRect(0, 0, width, viewHeight, paint);
            bitmapCanvas.translate(width, 0);
            bitmapCanvas.drawRect(0, 0, gradientWidth, viewHeight, gradientPaint);
            bitmapCanvas.drawRect(gradientWidth, 0, gradientWidth + width,
                    viewHeight, paint);

            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            paint.setColor(Color.parseColor("#cccccc"));
            canvas.drawRoundRect(new RectF(0, 0, width, viewHeight), radius, radius, paint);
            return;
        }

        // 绘制裁切后的进度
        paint.setShader(bitmapShader);
        RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
        // The shader fills the full rounded bounds, and the clip above trims that to the progress
        // width, so the fill keeps the rounded left end.
        canvas.drawRoundRect(bounds, radius, radius, paint);

        // 重置画笔
        paint.setXfermode(null);
        // The shader is cleared so the next frame's background draws as a flat color.
        paint.setShader(null);
        gradientPaint.setXfermode(null);
    }

    public void setProgress(float newProgress) {
        this.progress = newProgress;
        postInvalidate();
    }

    public void pauseAnimation() {
        this.paused = true;
        postInvalidate();
    }

    public void resumeAnimation() {
        this.paused = false;
        postInvalidate();
    }

    @Override
    public void setRatio(float ratio) {
        setProgress(ratio);
    }

    @Override
    public void setItem(DownloadTask info) {
        if (info == null) {
            return;
        }

        // Statuses 192, 197 and 190 run the animation; any other status pauses it, and a null task
        // leaves the state unchanged.
        if (info.status == 192
                || info.status == 197
                || info.status == 190) {
            resumeAnimation();
        } else {
            pauseAnimation();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void setName(String taskName) {
        // 不处理
    }

    @Override
    public void setSubtext(String subtext) {
        // 不处理
    }

    @Override
    public void setLeftTime(String leftTime) {
        // 不处理
    }
}
