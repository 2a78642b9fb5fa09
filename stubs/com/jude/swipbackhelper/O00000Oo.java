package com.jude.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe-back library's page: once attached, dragging the activity's content to
 * the right from the left edge moves it along with a dimming scrim behind; letting go past the
 * close share finishes the activity, otherwise the content springs back. Settings chain.
 * The previous activity is not moved in this stand-in, so the "relate" settings are only kept.
 */
public class O00000Oo {

    private final Activity activity;
    private boolean enabled = true;
    private float sensitivity = 0.5f;
    private boolean relateEnabled;
    private int relateOffset;
    private float closePercent = 0.4f;
    private float edgePercent = 0.1f;
    private final List<O0000O0o> listeners = new ArrayList<O0000O0o>();
    private SwipeLayout layout;

    O00000Oo(Activity activity) {
        this.activity = activity;
    }

    /** The page of {@code activity}. */
    public static O00000Oo O000000o(Activity activity) {
        return SwipeBackHelper.pageOf(activity);
    }

    /** Whether swiping back is on. */
    public O00000Oo O00000Oo(boolean enable) {
        this.enabled = enable;
        return this;
    }

    /** How easily a fling counts, 0 to 1; higher closes on slower flings. */
    public O00000Oo O00000Oo(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /** Whether the previous page should move along (kept only). */
    public O00000Oo O000000o(boolean relateEnable) {
        this.relateEnabled = relateEnable;
        return this;
    }

    /** How far the previous page starts shifted, in px (kept only). */
    public O00000Oo O000000o(int offset) {
        this.relateOffset = offset;
        return this;
    }

    /** Share of the width past which letting go closes the page. */
    public O00000Oo O00000o0(float percent) {
        this.closePercent = percent;
        return this;
    }

    /** Share of the width, from the left edge, where a swipe may start. */
    public O00000Oo O000000o(float percent) {
        this.edgePercent = percent;
        return this;
    }

    public O00000Oo O000000o(O0000O0o listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Wraps the activity's content in the swipe layer. */
    void attach() {
        if (layout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout(activity, content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeLayout extends FrameLayout {

        private final View content;
        private final int touchSlop;
        private final float minFlingVelocity;
        private float downX;
        private float downY;
        private float lastX;
        private long lastTime;
        private float velocity;
        private boolean dragging;
        private boolean fromEdge;
        private float scrimAlpha;

        SwipeLayout(Context context, View content) {
            super(context);
            this.content = content;
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            setWillNotDraw(false);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!enabled) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    lastX = downX;
                    lastTime = event.getEventTime();
                    fromEdge = downX <= getWidth() * edgePercent;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (fromEdge && !dragging && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        for (O0000O0o listener : listeners) {
                            listener.O000000o();
                        }
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) {
                return super.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    long time = event.getEventTime();
                    if (time > lastTime) {
                        velocity = (event.getX() - lastX) * 1000f / (time - lastTime);
                    }
                    lastX = event.getX();
                    lastTime = time;
                    moveTo(Math.max(0f, event.getX() - downX));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    float fraction = getWidth() == 0 ? 0f : content.getTranslationX() / getWidth();
                    boolean fling = velocity > minFlingVelocity * (1f + (1f - sensitivity) * 10f);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && (fraction >= closePercent || fling)) {
                        animateTo(getWidth(), true);
                    } else {
                        animateTo(0f, false);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void moveTo(float x) {
            content.setTranslationX(x);
            float fraction = getWidth() == 0 ? 0f : x / getWidth();
            scrimAlpha = 1f - fraction;
            invalidate();
            for (O0000O0o listener : listeners) {
                listener.O000000o(fraction, (int) x);
            }
        }

        private void animateTo(float target, final boolean close) {
            ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    moveTo((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (close) {
                        for (O0000O0o listener : listeners) {
                            listener.O00000Oo();
                        }
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
            animator.start();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            float x = content.getTranslationX();
            if (x > 0f) {
                int alpha = (int) (0x99 * scrimAlpha);
                canvas.save();
                canvas.clipRect(0, 0, x, getHeight());
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                canvas.restore();
            }
            super.dispatchDraw(canvas);
        }
    }
}
