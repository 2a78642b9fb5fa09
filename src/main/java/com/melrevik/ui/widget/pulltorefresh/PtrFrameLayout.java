package com.melrevik.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Layout that lets its content be pulled down to show a header and start a refresh.
 *
 * <p>The header is the view set with {@link #setHeaderView} (or the first of two children), the
 * content the other child. A {@link PtrHandler} decides whether a pull may start and performs the
 * refresh; {@link PtrUIHandler}s follow the state: {@code onUIRefreshBegin} when the header starts
 * to show, {@code onUIRefreshComplete} when the refresh starts, {@code onUIRefreshPrepare} when it
 * has finished (the result is then shown for the standstill time before the header closes), and
 * {@code onUIReset} once the header is hidden again.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    /** The header is being pulled out; the status {@link PtrUIHandler}s see while pulling. */
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private byte status = PTR_STATUS_INIT;
    private View headerView;
    private View contentView;
    private int headerHeight;
    private final PtrUIHandlerHolder uiHandlerHolder = PtrUIHandlerHolder.create();
    private PtrHandler ptrHandler;
    private final PtrIndicator indicator = new PtrIndicator();
    private final ScrollChecker scrollChecker;

    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private int resultStandstillTime;
    private boolean keepHeaderWhenRefresh = true;
    private boolean pullToRefresh = false;
    private boolean disableWhenHorizontalMove = false;

    private final int touchSlop;
    private boolean preventForHorizontal;
    private boolean hasSentCancelEvent;
    private MotionEvent lastMoveEvent;

    private final Runnable closeAfterResult = new Runnable() {
        @Override
        public void run() {
            scrollChecker.tryToScrollTo(0, durationToCloseHeader);
            tryToNotifyReset();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollChecker = new ScrollChecker();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count >= 2) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
        } else if (count == 1) {
            contentView = getChildAt(0);
        }
        if (headerView != null) {
            headerView.bringToFront();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollChecker.abort();
        removeCallbacks(closeAfterResult);
    }

    // ------------------------------------------------------------------ settings

    /**
     * Replaces the header view.
     */
    public void setHeaderView(View header) {
        if (headerView != null && header != null && headerView != header) {
            removeView(headerView);
        }
        if (header == null) {
            return;
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView = header;
        if (header.getParent() != this) {
            addView(header);
        }
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != header) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        PtrUIHandlerHolder.addHandler(uiHandlerHolder, handler);
    }

    /**
     * @param resistance how much harder than the finger the header moves; 1.7 moves it 10 px for
     *                   a 17 px drag
     */
    public void setResistance(float resistance) {
        indicator.setResistance(resistance);
    }

    /**
     * @param ratio pull distance that starts a refresh, as a multiple of the header height
     */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setOffsetRatio(ratio);
    }

    /**
     * @return pull distance in pixels that starts a refresh
     */
    public int getOffsetToRefresh() {
        return indicator.getOffset();
    }

    /**
     * @param duration milliseconds to scroll back to the refresh position after release
     */
    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    /**
     * @param duration milliseconds to hide the header
     */
    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    /**
     * @param time milliseconds the refresh result stays shown before the header closes
     */
    public void setResultStandstillTime(int time) {
        resultStandstillTime = time;
    }

    /**
     * @param keep whether the header stays shown while refreshing
     */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /**
     * @param pullToRefresh true to refresh as soon as the pull crosses the refresh position,
     *                      false to refresh on release
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    /**
     * @param disable whether a mainly horizontal drag is left to the content instead of pulling
     */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    // ------------------------------------------------------------------ refresh control

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT || headerView == null) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        uiHandlerHolder.onUIRefreshBegin(this);
        scrollChecker.tryToScrollTo(indicator.getOffsetToKeep(), durationToCloseHeader);
        status = PTR_STATUS_LOADING;
        performRefresh();
    }

    /**
     * Ends the running refresh: the header shows the result, then closes.
     */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        uiHandlerHolder.onUIRefreshPrepare(this);
        if (indicator.isPressed()) {
            // The finger still holds the header; it closes on release.
            return;
        }
        removeCallbacks(closeAfterResult);
        postDelayed(closeAfterResult, resultStandstillTime);
    }

    private void performRefresh() {
        uiHandlerHolder.onUIRefreshComplete(this);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void tryToPerformRefresh() {
        if (status != PTR_STATUS_PREPARE) {
            return;
        }
        if (indicator.isOverHeader()) {
            status = PTR_STATUS_LOADING;
            performRefresh();
        }
    }

    private void onRelease() {
        tryToPerformRefresh();
        if (status == PTR_STATUS_LOADING) {
            if (keepHeaderWhenRefresh) {
                if (indicator.isOverKeep()) {
                    scrollChecker.tryToScrollTo(indicator.getOffsetToKeep(), durationToClose);
                }
            } else {
                scrollChecker.tryToScrollTo(0, durationToCloseHeader);
            }
        } else if (status == PTR_STATUS_COMPLETE) {
            removeCallbacks(closeAfterResult);
            postDelayed(closeAfterResult, resultStandstillTime);
        } else {
            scrollChecker.tryToScrollTo(0, durationToCloseHeader);
        }
    }

    private void tryToNotifyReset() {
        if ((status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE) && indicator.isAtStart()) {
            uiHandlerHolder.onUIReset(this);
            status = PTR_STATUS_INIT;
        }
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            headerHeight = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            indicator.setHeaderHeight(headerHeight);
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin, lp.height);
            contentView.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPos();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset - headerHeight;
            headerView.layout(left, top, left + headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset;
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hasSentCancelEvent = false;
                preventForHorizontal = false;
                indicator.onPress(e.getX(), e.getY());
                scrollChecker.abort();
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.release();
                if (indicator.isAboveStart()) {
                    onRelease();
                    if (indicator.hasMoved()) {
                        sendCancelEvent();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(e);

            case MotionEvent.ACTION_MOVE:
                lastMoveEvent = e;
                indicator.onDrag(e.getX(), e.getY());
                float offsetX = indicator.getCurrentX();
                float offsetY = indicator.getCurrentY();
                if (disableWhenHorizontalMove && !preventForHorizontal
                        && Math.abs(offsetX) > touchSlop && Math.abs(offsetX) > Math.abs(offsetY)
                        && indicator.isAtStart()) {
                    preventForHorizontal = true;
                }
                if (preventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                boolean moveDown = offsetY > 0;
                boolean canMoveUp = indicator.isAboveStart();
                if (moveDown && ptrHandler != null
                        && !ptrHandler.checkCanDoRefresh(this, contentView, headerView)) {
                    return super.dispatchTouchEvent(e);
                }
                if (moveDown || canMoveUp) {
                    movePos(offsetY);
                    return true;
                }
                return super.dispatchTouchEvent(e);

            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void movePos(float deltaY) {
        if (deltaY < 0 && indicator.isAtStart()) {
            return;
        }
        int to = indicator.getCurrentPos() + (int) deltaY;
        if (indicator.isNegative(to)) {
            to = 0;
        }
        indicator.updateCurrentPos(to);
        updatePos(to - indicator.getLastPos());
    }

    private void updatePos(int change) {
        if (change == 0) {
            return;
        }
        boolean underTouch = indicator.isPressed();
        if (underTouch && !hasSentCancelEvent && indicator.hasMoved()) {
            hasSentCancelEvent = true;
            sendCancelEvent();
        }
        if (indicator.isLeavingStart() && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            uiHandlerHolder.onUIRefreshBegin(this);
        }
        if (indicator.isReturningToStart()) {
            tryToNotifyReset();
            if (underTouch) {
                sendDownEvent();
            }
        }
        if (status == PTR_STATUS_PREPARE && underTouch && pullToRefresh && indicator.isCrossingHeader()) {
            tryToPerformRefresh();
        }
        headerView.offsetTopAndBottom(change);
        contentView.offsetTopAndBottom(change);
        invalidate();
        if (uiHandlerHolder.hasHandler()) {
            uiHandlerHolder.onUIPositionChange(this, underTouch, status, indicator);
        }
    }

    private void sendCancelEvent() {
        if (lastMoveEvent == null) {
            return;
        }
        MotionEvent last = lastMoveEvent;
        MotionEvent cancel = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void sendDownEvent() {
        if (lastMoveEvent == null) {
            return;
        }
        MotionEvent last = lastMoveEvent;
        MotionEvent down = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN,
                last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * Scrolls the header and content to a position over several frames, one step a frame.
     */
    private class ScrollChecker implements Runnable {
        private final Scroller scroller = new Scroller(getContext());
        private int lastY;
        private boolean running;

        @Override
        public void run() {
            boolean finished = !scroller.computeScrollOffset() || scroller.isFinished();
            int currentY = scroller.getCurrY();
            int deltaY = currentY - lastY;
            lastY = currentY;
            movePos(deltaY);
            if (finished) {
                running = false;
                if (indicator.isAtStart()) {
                    tryToNotifyReset();
                }
            } else {
                postOnAnimation(this);
            }
        }

        void tryToScrollTo(int to, int duration) {
            if (indicator.isAtPos(to)) {
                return;
            }
            abort();
            int distance = to - indicator.getCurrentPos();
            lastY = 0;
            scroller.startScroll(0, 0, 0, distance, duration);
            running = true;
            postOnAnimation(this);
        }

        void abort() {
            if (running) {
                removeCallbacks(this);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                running = false;
            }
        }
    }
}
