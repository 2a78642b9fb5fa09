/*
 * Draws a download button whose fill grows from the left with progress and carries a centered
 * label, and maps a download task's status onto that label, the colors, the background, the
 * enabled state and the progress. setItem first resets the styling fields, then picks new values
 * from the task's status code and the app data, and passes them to updateButton, which stores
 * them, applies the background and requests a redraw. onDraw paints the fill through an offscreen
 * bitmap and then draws the label. While animating is true, each frame invalidates again, so a
 * light gradient band keeps sweeping across the filled part. Drawing uses the size, center and
 * bounds that onMeasure stores.
 */
package com.melrevik.ui.widget.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.rendador.DensityUtil;
import com.rendador.DownloadStatusDisplay;
import com.rendador.ViewTextProvider;

import java.io.File;

/**
 * Of the overridden setters, only setItem changes the button; getViewText returns the current
 * label.
 */
public class DownloadProgressBtn extends View implements ViewTextProvider, DownloadStatusDisplay {

    // 控件中心坐标
    private int centerX, centerY;

    // 按钮文字
    private String text = "下载";
    /**
     * Background drawable id; updateButton applies it and falls back to a solid blue drawable when
     * it is 0 or less.
     */
    private int backgroundRes = R.drawable.bg_horizontal_list_shape_blue;
    private int borderColorRes = R.color.color_blue_border;
    /**
     * Fill color used instead of borderColorRes while paused is true.
     */
    private int pausedColorRes = R.color.color_new_orange;
    /**
     * Progress in hundredths of a percent, from 0 to 10000; a negative value makes drawProgress
     * draw no fill.
     */
    private int progressValue = 0;
    private int textColorRes = R.color.color_new_blue;
    // 文字尺寸
    private int textSize;
    // 为true时只绘制普通文字，不绘制进度上的高亮文字
    private boolean textFirst = false;
    /**
     * progressFraction is progressValue / 10000 and progressWidth is the filled width in pixels;
     * drawProgress recomputes both each frame, and drawText reads progressFraction for the width
     * of the highlighted text.
     */
    private float progressFraction, progressWidth = 0;
    // 唯一的背景和进度绘制画刷的画布
    private Canvas progressCanvas;
    // 是否暂停
    private boolean paused = false;
    // 进度画笔
    private Paint progressPaint, textPaint;
    // 点亮文字的画布
    private Canvas textCanvas;
    // 画布背景图
    private Bitmap progressBitmap, textBitmap;
    // 高亮文字的混合模式
    private PorterDuffXfermode srcInMode;
    // 用于绘制进度的几何形状
    private RectF bounds;
    /**
     * Size copied from onMeasure; cornerRadius comes from the styled attributes and rounds the
     * whole fill.
     */
    private int measuredWidth, measuredHeight, cornerRadius;
    /**
     * Shader over progressBitmap, rebuilt every frame so that the fill can be drawn into the
     * rounded bounds.
     */
    private BitmapShader progressShader;
    /**
     * Only setItem sets this, for statuses 192 and 197; while it is true, onDraw keeps
     * invalidating and drawProgress moves the wave.
     */
    private boolean animating;
    /**
     * Width of the gradient band that sweeps across the fill.
     */
    private int waveWidth;
    private Paint wavePaint;
    /**
     * X of the band's left edge inside the fill; starting at -waveWidth places the band just
     * outside the left end, so it slides in.
     */
    private float waveOffset;
    /**
     * Pixels the band moves per frame, recomputed from size and progress in drawProgress.
     */
    private float waveStep;

    public DownloadProgressBtn(Context paramContext, AttributeSet paramAttributeSet, int defStyle) {
        super(paramContext, paramAttributeSet, defStyle);
        // Attributes are read before initPaints because textPaint takes its size from textSize.
        readAttributes(paramAttributeSet);
        initPaints();
    }

    public DownloadProgressBtn(Context paramContext) {
        this(paramContext, null);
    }

    public DownloadProgressBtn(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    private void readAttributes(AttributeSet paramAttributeSet) {
        // Indexes 0 and 2 of DetailProgressBar give the text size (default 12 px) and the corner
        // radius (default 0).
        TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, R.styleable.DetailProgressBar);
        try {
            this.textSize = (int) localTypedArray.getDimension(0, 12.0F);
            this.cornerRadius = (int) localTypedArray.getDimension(2, 0.0F);
        } finally {
            // Recycling in finally releases the array even if a read throws.
            localTypedArray.recycle();
        }
    }

    private void initPaints() {
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(this.textSize);
        this.progressPaint.setDither(true);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setTextAlign(Paint.Align.LEFT);
        // progressPaint only fills shapes through its shader, so its text settings do not affect
        // the label, which is drawn with textPaint.
        this.progressPaint.setTextSize(DensityUtil.spToPx(AppContext.getAppContext(), 17.0F));
        this.progressPaint.setTypeface(Typeface.MONOSPACE);
        this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        this.waveWidth = DensityUtil.dpToPx(40.0F);
        this.waveOffset = -this.waveWidth;
        // Horizontal gradient over the band's own width between two blue colors; the band
        // rectangle is drawn exactly waveWidth wide, so the clamped edge colors never show.
        Shader wavePainShader = new LinearGradient(0, 0, this.waveWidth, 0, new int[]{ContextCompat.getColor(AppContext.getAppContext(), R.color.acceleration_ball_wave_front_end_blue), ContextCompat.getColor(AppContext.getAppContext(), R.color.acceleration_ball_wave_front_start_blue)}, null, Shader.TileMode.CLAMP);
        this.wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.wavePaint.setShader(wavePainShader);
    }

    /**
     * 更新按钮的状态
     *
     * @param paramBoolean1     是否可点击
     * @param paramCharSequence 按钮文字，为空时保留原文字
     * @param paramInt2         文字颜色资源
     * @param paramInt3         背景资源，不大于0时使用默认背景
     * @param paramInt4         进度（0-10000）
     * @param paramBoolean2     是否只绘制普通文字
     */
    public void updateButton(boolean paramBoolean1, String paramCharSequence, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean2) {
        setEnabled(paramBoolean1);
        // An empty label keeps the previous text, so a caller can change only the colors or the
        // progress.
        if (!TextUtils.isEmpty(paramCharSequence)) {
            this.text = paramCharSequence;
        }
        this.textColorRes = paramInt2;
        this.backgroundRes = paramInt3;
        this.progressValue = paramInt4;
        this.textFirst = paramBoolean2;
        if (paramInt3 > 0) {
            setBackgroundResource(paramInt3);
        } else {
            setBackgroundResource(R.drawable.bg_shape_solid_blue);
        }
        // Redraw so the fill and the label pick up the stored values.
        invalidate();
    }

    public String getText() {
        return this.text;
    }

    protected synchronized void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        this.measuredWidth = getMeasuredWidth();
        this.centerX = (this.measuredWidth / 2);
        this.measuredHeight = getMeasuredHeight();
        this.centerY = (this.measuredHeight / 2);
        // The bounds rectangle is reused across measures rather than reallocated.
        if (this.bounds == null)
            this.bounds = new RectF(0.0F, 0.0F, this.measuredWidth, this.measuredHeight);
        else
            this.bounds.set(0.0F, 0.0F, this.measuredWidth, this.measuredHeight);
        // A text bitmap of the old size is dropped, so drawText rebuilds it and its canvas at the
        // new size.
        if (this.textBitmap != null && (this.textBitmap.getWidth() != this.measuredWidth || this.textBitmap.getHeight() != this.measuredHeight))
            this.textBitmap = null;
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        drawProgress(paramCanvas);
        drawText(paramCanvas, this.textFirst);
        // Requesting another frame from inside onDraw keeps the wave moving for as long as
        // animating stays true.
        if (animating) {
            invalidate();
        }
    }

    private void drawProgress(Canvas paramCanvas) {
        if ((paramCanvas == null) || (this.progressValue < 0))
            return;

        try {
            // A new bitmap each frame starts fully transparent; creation throws when the view has
            // no size yet or memory runs out, and then the fill is skipped for this frame.
            progressBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        if (progressBitmap == null) {
            return;
        }

        progressCanvas = new Canvas(progressBitmap);
        // The shader maps the offscreen fill onto the rounded bounds below, so the fill takes the
        // corner radius of the whole button.
        progressShader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Example: a progressValue of 3750 on a 400 px button gives a fraction of 0.375 and a fill
        // 150 px wide.
        this.progressFraction = (progressValue / 10000.0F);
        this.progressWidth = (this.progressFraction * this.measuredWidth);
        this.progressCanvas.save();
        // Clipping to the filled part keeps the color and the wave inside it; the rest of the
        // bitmap stays transparent.
        this.progressCanvas.clipRect(0.0F, 0.0F, this.progressWidth, this.measuredHeight);
        if (!paused) {
            this.progressCanvas.drawColor(ContextCompat.getColor(AppContext.getAppContext(), borderColorRes));
            if (animating) {
                // The step grows with both the width and the progress: on a 400 px button with a
                // 200 px fill, 400 / 200 = 2 plus 200 / 400 / 0.1 * 400 / 500 = 4, so the band
                // moves 6 px per frame.
                waveStep = this.measuredWidth / 200.0F + this.progressWidth / this.measuredWidth / 0.1f * this.measuredWidth / 500.0f;
                this.waveOffset += waveStep;
                // Once the band's left edge passes the end of the fill, the band restarts just
                // left of it.
                if (this.waveOffset >= this.progressWidth) {
                    this.waveOffset = -this.waveWidth;
                }
                this.progressCanvas.translate(this.waveOffset, 0.0F);
                this.progressCanvas.drawRect(0.0f, 0.0f, this.waveWidth, this.measuredHeight, this.wavePaint);
            }
        } else {
            this.progressCanvas.drawColor(ContextCompat.getColor(AppContext.getAppContext(), pausedColorRes));
        }
        // The restore drops the clip and the translation so the next frame starts from a plain
        // canvas state.
        this.progressCanvas.restore();
        this.progressPaint.setShader(progressShader);
        // Filling the whole bounds with the shader paints the transparent pixels outside the fill
        // as well, so only the filled part shows, trimmed by the rounded corners.
        paramCanvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.progressPaint);
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas paramCanvas, boolean paramBoolean) {
        if (paramCanvas == null) {
            return;
        }

        // Half the label width, used to center the label horizontally.
        float f1 = this.textPaint.measureText(this.text) / 2.0F;
        Rect localRect = new Rect();
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), localRect);
        this.textPaint.setColor(getResources().getColor(this.textColorRes));
        //noinspection SuspiciousNameCombination
        float f2 = localRect.centerY();
        float f3;
        float f4;
        // Plain label only, with no highlight over the fill.
        if (paramBoolean) {
            f3 = this.centerX - f1;
            f4 = this.centerY - f2;
            paramCanvas.drawText(this.text, f3, f4, this.textPaint);
        } else {
            // Same position as above, with the names swapped: here f3 is y and f4 is x.
            f3 = this.centerY - f2;
            f4 = this.centerX - f1;
            paramCanvas.drawText(this.text, f4, f3, this.textPaint);
            // 在进度上绘制点亮文字
            if (this.textBitmap == null) {
                // Created on the first draw, or after onMeasure dropped a bitmap of the wrong
                // size.
                this.textBitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_8888);
                this.textCanvas = new Canvas(this.textBitmap);
            } else {
                // CLEAR wipes the previous frame's text from the reused bitmap before it is drawn
                // again.
                this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                this.textCanvas.drawPaint(this.textPaint);
                this.textPaint.setXfermode(null);
            }
            this.textPaint.setColor(getResources().getColor(this.textColorRes));
            this.textCanvas.drawText(this.text, f4, f3, this.textPaint);
            // With SRC_IN, the white rectangle only replaces pixels where text already exists, so
            // the part of the label over the fill turns white and the rest stays clear; drawn over
            // the plain label, this gives two-tone text. Example: at fraction 0.5 the left half of
            // the label is white.
            this.textPaint.setXfermode(this.srcInMode);
            this.textPaint.setColor(getResources().getColor(R.color.white));
            RectF localRectF = new RectF(0.0F, 0.0F, this.measuredWidth * this.progressFraction, this.measuredHeight);
            this.textCanvas.drawRect(localRectF, this.textPaint);
            paramCanvas.drawBitmap(this.textBitmap, 0.0F, 0.0F, null);
            // Clearing the mode means the next frame's plain label is not drawn with SRC_IN.
            this.textPaint.setXfermode(null);
        }
    }

    @Override
    public void setItem(DownloadTask downloadTask) {
        // Styling is reset before each task so values from a previous status do not carry over;
        // text and progressValue are not reset here.
        this.paused = false;
        this.backgroundRes = R.drawable.bg_horizontal_list_shape_blue;
        this.textColorRes = R.color.color_new_blue;
        this.textFirst = false;
        this.animating = false;
        if ((downloadTask == null)) {
            // A null task redraws with the current label and progress.
            updateButton(true, this.text, this.textColorRes, this.backgroundRes, this.progressValue, false);
            return;
        }
        boolean enable = true;
        // d is the task progress times 100, and progressValue is 100 times d: a progress of 0.375
        // gives the label "37.5%" and a progressValue of 3750.
        double d = downloadTask.progress * 100.0F;
        // 按下载状态码设置按钮文字、颜色与进度
        switch (downloadTask.status) {
            case 0:
            case 190:
                enable = true;
                this.text = "等待中";
                break;
            case 192:
            case 197:
                // These statuses return early so the computed progress is kept; every path that
                // breaks out of the switch sends progress 0.
                this.animating = true;
                enable = true;
                this.text = String.format("%.1f", Double.valueOf(d)) + "%";
                this.progressValue = (int) (100.0D * d);
                updateButton(enable, this.text, this.textColorRes, this.backgroundRes, this.progressValue, this.textFirst);
                return;
            case 193:
                enable = true;
                this.text = "继续";
                this.textColorRes = R.color.color_new_orange;
                // paused makes drawProgress use the orange fill color and skip the wave.
                this.paused = true;
                this.backgroundRes = R.drawable.bg_btn_shape_origin;
                this.progressValue = (int) (100.0D * d);
                updateButton(enable, this.text, this.textColorRes, this.backgroundRes, this.progressValue, this.textFirst);
                return;
            case 194:
                enable = true;
                this.text = "重试";
                break;
            case 196:
                this.text = "直接下载";
                break;
            case 200:
            case 603:
                this.textFirst = true;
                // An update record with a higher versionCode than the task's takes priority and
                // shows "升级".
                App app = DataCenter.getInstance(getContext()).getUpdateManager().getUpdateApp(downloadTask.packageName);
                if (app != null && app.versionCode > downloadTask.versionCode) {
                    enable = true;
                    this.text = "升级";
                } else {
                    InstalledApp installedApp = DataCenter.getInstance(getContext()).getInstalledApp(downloadTask.packageName);
                    if (installedApp == null) {
                        // When the app is not installed, a missing or empty file path offers
                        // download again with a plain label, and an existing file shows "安装" in
                        // white on green.
                        if (TextUtils.isEmpty(downloadTask.filePath) || (!new File(downloadTask.filePath).exists())) {
                            enable = true;
                            this.text = "下载";
                            this.textFirst = false;
                        } else {
                            enable = true;
                            this.text = "安装";
                            this.textColorRes = R.color.white;
                            this.backgroundRes = R.drawable.bg_shape_solid_green;
                        }
                    } else {
                        // When the app is installed, a newer task version shows "安装" if its file
                        // exists and "升级" if not; otherwise the button shows "打开".
                        if (downloadTask.versionCode > installedApp.versionCode) {
                            if (!TextUtils.isEmpty(downloadTask.filePath) && new File(downloadTask.filePath).exists()) {
                                enable = true;
                                this.text = "安装";
                                this.textColorRes = R.color.white;
                                this.backgroundRes = R.drawable.bg_shape_solid_green;

                            } else {
                                enable = true;
                                this.text = "升级";
                            }

                        } else {
                            enable = true;
                            this.text = "打开";
                        }
                    }
                }
                break;
            case 490:
                // 此状态不更新按钮
                return;
            case 600:
                enable = false;
                this.text = "检测中";
                this.backgroundRes = R.drawable.bg_shape_disable_btn;
                this.textFirst = true;

                this.textColorRes = R.color.gray80;
                this.progressValue = 0;
                // progressValue ends at 10000, so the whole button is filled behind the gray
                // label.
                this.progressValue = 10000;
                updateButton(enable, this.text, this.textColorRes, this.backgroundRes, this.progressValue, this.textFirst);
                return;
            case 601:
                enable = false;
                this.text = "安装中";
                this.backgroundRes = R.drawable.bg_shape_disable_btn;
                this.textFirst = true;

                this.textColorRes = R.color.gray80;
                // No fill is shown while this label is displayed.
                this.progressValue = 0;
                updateButton(enable, this.text, this.textColorRes, this.backgroundRes, this.progressValue, this.textFirst);
                return;
            case 602:
                this.textFirst = true;
                // An available update takes priority; without one, the installed-app lookup
                // decides between "下载" with a plain label and "打开".
                if (DataCenter.getInstance(getContext()).getUpdateManager().hasUpdate(downloadTask.packageName)) {
                    this.text = "升级";
                } else if (DataCenter.getInstance(getContext()).getInstalledApp(downloadTask.packageName) == null) {
                    this.textFirst = false;
                    this.text = "下载";
                } else {
                    this.text = "打开";
                }
                break;
            default:
                break;
        }
        // Statuses that reach this line, including unknown codes, are drawn with no fill.
        updateButton(enable, this.text, this.textColorRes, this.backgroundRes, 0, this.textFirst);
    }

    @Override
    public String getViewText() {
        return getText();
    }

    @Override
    public void setVisible(boolean visible) {
        // 按钮每个状态都显示，不额外设置显示隐藏；
    }

    @Override
    public void setRatio(float ratio) {
        // 不处理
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
