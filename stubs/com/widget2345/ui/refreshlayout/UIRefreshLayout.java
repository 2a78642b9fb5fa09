package com.widget2345.ui.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendador.OnRefreshListener;
import com.rendador.RefreshLayout;

/**
 * Stand-in for the refresh-layout library's layout: pulling the content down when it is scrolled
 * to its top shows the {@link UIRefreshHeader}; letting go past the header's height refreshes
 * (the listener is told, and {@link #finishRefresh()} closes the header again). With refresh off,
 * "over-scroll drag" still lets the content be pulled and spring back. There is no load-more
 * footer.
 */
public class UIRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MILLIS = 250;
    private static final long DONE_SHOW_MILLIS = 400;

    private UIRefreshHeader header;
    private OnRefreshListener onRefreshListener;
    private boolean refreshEnabled = true;
    private boolean overScrollDragEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private final int touchSlop;
    private ValueAnimator animator;

    public UIRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRefreshHeader(new UIRefreshHeader(context));
    }

    /** Uses {@code newHeader} above the content. */
    public void setRefreshHeader(UIRefreshHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyOffset(offset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    /** Whether the content may be pulled and spring back even when refresh is off. */
    public void setEnableOverScrollDrag(boolean enable) {
        this.overScrollDragEnabled = enable;
    }

    public void setRefreshEnabled(boolean enable) {
        this.refreshEnabled = enable;
    }

    /** Same as {@link #setEnableOverScrollDrag(boolean)}. */
    public void setDragEnabled(boolean enable) {
        setEnableOverScrollDrag(enable);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the running refresh: the header shows the success line, then closes. */
    public void finishRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header != null) {
            header.setState(UIRefreshHeader.STATE_DONE);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !dragging) {
                    animateTo(0);
                }
            }
        }, DONE_SHOW_MILLIS);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset(offset);
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getMeasuredHeight(), header.getMinimumHeight());
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPull() {
        return (refreshEnabled || overScrollDragEnabled) && !refreshing && !canScrollUp(content());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = event.getY();
                    if (animator != null) {
                        animator.cancel();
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
                applyOffset(Math.max(0f, (event.getY() - downY) * DRAG_RATE));
                if (header != null && refreshEnabled) {
                    header.setState(offset >= headerHeight()
                            ? UIRefreshHeader.STATE_RELEASE : UIRefreshHeader.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (refreshEnabled && offset >= headerHeight() && headerHeight() > 0) {
                    startRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null) {
            header.setState(UIRefreshHeader.STATE_REFRESHING);
        }
        animateTo(headerHeight());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                if (offset == 0f && !refreshing && header != null) {
                    header.setState(UIRefreshHeader.STATE_PULL);
                }
            }
        });
        animator.start();
    }

    private void applyOffset(float newOffset) {
        offset = newOffset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - headerHeight());
            header.setVisibility(offset > 0f ? VISIBLE : INVISIBLE);
        }
    }
}
