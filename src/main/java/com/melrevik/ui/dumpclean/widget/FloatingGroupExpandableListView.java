package com.melrevik.ui.dumpclean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group header stays at the top while its children scroll under
 * it; the next group's header pushes it up. Needs a {@link WrapperExpandableListAdapter}.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    private WrapperExpandableListAdapter wrapperAdapter;
    private OnScrollListener userScrollListener;
    private View floatingGroupView;
    private int floatingGroupPosition = -1;
    private int floatingGroupOffset;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updateFloatingGroup();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (!(adapter instanceof WrapperExpandableListAdapter)) {
            throw new IllegalArgumentException("The adapter must be a WrapperExpandableListAdapter");
        }
        wrapperAdapter = (WrapperExpandableListAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatingGroupView != null && floatingGroupView.getVisibility() == VISIBLE) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + floatingGroupOffset);
            floatingGroupView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /** Works out which group floats and how far the next header pushes it up. */
    private void updateFloatingGroup() {
        if (wrapperAdapter == null || getChildCount() == 0) {
            setFloatingGroup(-1);
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstPosition);
        int type = getPackedPositionType(packed);
        int groupPosition = getPackedPositionGroup(packed);
        boolean firstRowIsTop = getChildAt(0).getTop() >= getPaddingTop();
        // A group row itself fully at the top needs no floating copy, nor does a collapsed group.
        if (type == PACKED_POSITION_TYPE_NULL || groupPosition < 0 || !isGroupExpanded(groupPosition)
                || (type == PACKED_POSITION_TYPE_GROUP && firstRowIsTop)) {
            setFloatingGroup(-1);
            return;
        }
        setFloatingGroup(groupPosition);
        if (floatingGroupView == null) {
            return;
        }
        floatingGroupOffset = 0;
        int floatingHeight = floatingGroupView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            long next = getExpandableListPosition(firstPosition + i);
            if (getPackedPositionType(next) == PACKED_POSITION_TYPE_GROUP) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < floatingHeight) {
                    floatingGroupOffset = nextTop - floatingHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void setFloatingGroup(int groupPosition) {
        if (groupPosition != floatingGroupPosition) {
            floatingGroupPosition = groupPosition;
            if (wrapperAdapter != null) {
                wrapperAdapter.setFloatingGroupPosition(groupPosition);
            }
            // Makes the row of the group that stops floating visible again.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
                if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP) {
                    child.setVisibility(getPackedPositionGroup(packed) == groupPosition ? INVISIBLE : VISIBLE);
                }
            }
        }
        if (groupPosition < 0) {
            floatingGroupView = null;
            invalidate();
            return;
        }
        floatingGroupView = wrapperAdapter.getFloatingGroupView(groupPosition,
                isGroupExpanded(groupPosition), floatingGroupView, this);
        if (floatingGroupView == null) {
            return;
        }
        ViewGroup.LayoutParams params = floatingGroupView.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        floatingGroupView.layout(0, 0, floatingGroupView.getMeasuredWidth(), floatingGroupView.getMeasuredHeight());
    }
}
