package com.melrevik.ui.home.manage.accelerationball;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rendador.FlagHolder;

import de.greenrobot.event.EventBus;

/**
 * Health ball of the manage page: a circle filled with a wave up to the health score (0 to 100),
 * coloured green, orange or red by the score, with the score in its middle. A speed-up plays a
 * short spin of the wave before the new score shows.
 */
public class BallView extends View {

    private static final long SPIN_DURATION_MS = 1200L;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int score;
    private float wavePhase;
    private ValueAnimator spinAnimator;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36,
                getResources().getDisplayMetrics()));
    }

    public int getScore() {
        return score;
    }

    /**
     * Shows the score at once; values are kept within 0 to 100.
     */
    public void setScore(int score) {
        this.score = Math.max(0, Math.min(100, score));
        invalidate();
    }

    /**
     * Spins the wave, then shows the new score.
     */
    public void spinTo(final int newScore) {
        if (spinAnimator != null) {
            // the replaced spin reports no end; the new spin reports it
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
        spinAnimator = ValueAnimator.ofFloat(0f, (float) (4 * Math.PI));
        spinAnimator.setDuration(SPIN_DURATION_MS);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wavePhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setScore(newScore);
                // the manage tab then opens the deep speed-up and ends its animating state
                FlagHolder done = new FlagHolder();
                done.enabled = true;
                EventBus.getDefault().post(done);
            }
        });
        spinAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        circlePaint.setColor(score >= 80 ? Color.rgb(0x2b, 0xc1, 0x6c)
                : score >= 60 ? Color.rgb(0xff, 0x9c, 0x1b) : Color.rgb(0xf5, 0x4c, 0x3c));
        canvas.drawCircle(cx, cy, radius, circlePaint);

        float level = cy + radius - 2 * radius * score / 100f;
        float amplitude = radius / 12f;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            float y = level + (float) (amplitude * Math.sin((x - cx) / radius * Math.PI * 2 + wavePhase));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(score), cx, textY, textPaint);
    }
}
