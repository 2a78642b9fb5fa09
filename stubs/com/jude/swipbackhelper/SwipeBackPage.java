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
public class SwipeBackPage {

    private final Activity activity;
    private boolean enabled = true;
    private float sensitivity = 0.5f;
    private boolean relateEnabled;
    private int relateOffset;
    private float closePercent = 0.4f;
    private float edgePercent = 0.1f;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    /** The page of {@code activity}. */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        return SwipeBackHelper.pageOf(activity);
    }

    /** Whether swiping back is on. */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enabled = enable;
        return this;
    }

    /** How easily a fling counts, 0 to 1; higher closes on slower flings. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /** Whether the previous page should move along (kept only). */
    public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
        this.relateEnabled = relateEnable;
        return this;
    }

    /** How far the previous page starts shifted, in px (kept only). */
    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.relateOffset = offset;
        return this;
    }

    /** Share of the width past which letting go closes the page. */
    public SwipeBackPage setClosePercent(float percent) {
        this.closePercent = percent;
        return this;
    }

    /** Share of the width, from the left edge, where a swipe may start. */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.edgePercent = percent;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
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
                        for (SwipeListener listener : listeners) {
                            listener.onEdgeTouch();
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
            for (SwipeListener listener : listeners) {
                listener.onScroll(fraction, (int) x);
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
                        for (SwipeListener listener : listeners) {
                            listener.onScrollToClose();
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
