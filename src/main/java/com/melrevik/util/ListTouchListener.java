package com.melrevik.util;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Touch listener for a list (ListView or RecyclerView) that lets the list be pulled past its
 * ends with an elastic drag and springs it back on release. While the list is loading, a touch
 * shows the pending message instead.
 */
public class ListTouchListener implements View.OnTouchListener {

    /** Only the top end can be pulled down. */
    public static final String MODE_DOWN = "down";
    /** Both ends can be pulled. */
    public static final String MODE_ALL = "all";

    /** Part of the finger's travel the list follows while pulled past an end. */
    private static final float DRAG_RATIO = 0.4f;
    private static final long SPRING_BACK_MILLIS = 200;

    private final View listView;
    private boolean enabled = true;
    private boolean touchEnabled = true;
    private String scrollMode = MODE_ALL;
    private boolean loading;
    private String message;

    private float downY;
    private boolean dragging;
    private boolean messageShown;

    public ListTouchListener(View listView) {
        this.listView = listView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * {@link #MODE_DOWN} or {@link #MODE_ALL}.
     */
    public void setScrollMode(String scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * While loading, touches show the message set by {@link #setMessage(String)}.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        messageShown = false;
    }

    public void setMessage(String message) {
        this.message = message;
        messageShown = false;
    }

    /**
     * The scroll mode the search list allows once a page is shown ({@link #MODE_DOWN} when every
     * page is loaded, else {@link #MODE_ALL}).
     */
    public void setKeyword(String mode) {
        setScrollMode(mode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled || !touchEnabled || listView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                if (loading && !messageShown && !TextUtils.isEmpty(message)) {
                    messageShown = true;
                    ToastUtil.show(message);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getRawY() - downY;
                if (dy > 0 && isAtTop()) {
                    dragging = true;
                    listView.setTranslationY(dy * DRAG_RATIO);
                    return true;
                }
                if (dy < 0 && MODE_ALL.equals(scrollMode) && isAtBottom()) {
                    dragging = true;
                    listView.setTranslationY(dy * DRAG_RATIO);
                    return true;
                }
                if (dragging) {
                    dragging = false;
                    listView.setTranslationY(0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listView.animate().translationY(0).setDuration(SPRING_BACK_MILLIS).start();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isAtTop() {
        if (listView instanceof RecyclerView) {
            return !listView.canScrollVertically(-1);
        }
        if (listView instanceof AbsListView) {
            AbsListView list = (AbsListView) listView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !listView.canScrollVertically(-1);
    }

    private boolean isAtBottom() {
        if (listView instanceof AbsListView) {
            AbsListView list = (AbsListView) listView;
            int count = list.getChildCount();
            return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        return !listView.canScrollVertically(1);
    }
}
