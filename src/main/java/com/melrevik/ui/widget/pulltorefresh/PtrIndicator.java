/*
 * Tracks the vertical position of a pull-to-refresh drag and answers questions about it. Touch
 * input arrives as onPress, then onDrag for each move. onDrag turns the change since the previous
 * event into a damped delta and stores it in currentX/currentY. currentPos changes only through
 * updateCurrentPos, which first shifts the old value into lastPos. The predicates compare
 * currentPos and lastPos with 0, the header height, offset (headerHeight times offsetRatio),
 * offsetToKeep and refreshPos. setHeaderHeight and setOffsetRatio both recompute offset, so it
 * follows whichever of the two changed.
 */
package com.melrevik.ui.widget.pulltorefresh;

import android.graphics.PointF;

public class PtrIndicator {

    // offset of the last move
    private float currentX;
    private float currentY;
    // offset
    protected int offset = 0;

    private android.graphics.PointF pressPoint = new android.graphics.PointF();

    // current position
    private int currentPos = 0;
    // position last time
    private int lastPos = 0;
    // position when start touch
    private int pressPos = 0;
    /**
     * Offset as a multiple of the header height: with header 100 and ratio 1.2, offset is 120.
     */
    private float offsetRatio = 1.2f;
    // header height
    private int headerHeight;

    /**
     * Vertical drag deltas are divided by this, so with 1.7 a 34 px finger move becomes 20.
     */
    private float resistance = 1.7f;

    private boolean pressed = false;

    /**
     * Negative means unset, and getOffsetToKeep then falls back to the header height, so header
     * 100 with this unset gives 100.
     */
    private int offsetToKeep = -1;

    private int refreshPos = 0;


    public boolean isPressed() {
        return pressed;
    }


    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void release() {
        pressed = false;
    }

    public void saveRefreshPos() {
        refreshPos = currentPos;
    }

    /**
     * 是否意味着刷新
     */
    public boolean isOverRefreshPos() {
        // refreshPos stays 0 until saveRefreshPos runs, so before that any position at or past the
        // start counts.
        return currentPos >= refreshPos;
    }

    /**
     * 实现拖动
     */
    protected void applyMove(float moveX, float moveY, float offsetX, float offsetY) {
        // Only vertical movement is damped; the absolute coordinates are not used here.
        setCurrentPos(offsetX, offsetY / resistance);
    }

    /**
     * 实现滑动的位置
     */
    public void setOffsetRatio(float ratio) {
        offsetRatio = ratio;
        offset = (int) (headerHeight * ratio);
    }

    /**
     * 获取滚动的比例
     */
    public float getOffsetRatio() {
        return offsetRatio;
    }

    /**
     * 滑动的位置
     */
    public int getOffset() {
        return offset;
    }

    /**
     * 设置滑动的位置
     */
    public void setOffset(int offset) {
        // With headerHeight 0 the float division gives Infinity, or NaN when offset is also 0.
        offsetRatio = offset * 1.0f / headerHeight;
        this.offset = offset;
    }

    public void onPress(float currentX, float currentY) {
        pressed = true;
        // Snapshot that hasMoved compares against to tell whether the position changed since the
        // press.
        pressPos = currentPos;
        pressPoint.set(currentX, currentY);

    }

    /**
     * 控件拖动的事件实现
     */
    public final void onDrag(float moveX, float moveY) {
        // Deltas are relative to the previous event, not to the press, because pressPoint moves to
        // each new point below: press at y 100, then drag to 134 and 151, gives offsets of 34 and
        // then 17.
        final float offsetX = moveX - pressPoint.x;
        final float offsetY = moveY - pressPoint.y;

        applyMove(moveX, moveY, offsetX, offsetY);

        pressPoint.set(moveX, moveY);
    }


    protected void setCurrentPos(float x, float y) {
        currentX = x;
        currentY = y;
    }


    public float getCurrentX() {
        return currentX;
    }

    /**
     * 获取纵坐标
     */
    public float getCurrentY() {
        return currentY;
    }

    /**
     * 获取最后位置
     */
    public int getLastPos() {
        return lastPos;
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPos() {
        return currentPos;
    }

    public final void updateCurrentPos(int pos) {
        // lastPos takes the old value before the hook runs, so the leaving and crossing checks
        // compare this update with the previous one.
        lastPos = currentPos;
        currentPos = pos;
        onOffsetChanged(pos, lastPos);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        // Recomputes offset from the stored ratio so that it follows the new height.
        updateOffset();
    }

    protected void updateOffset() {
        offset = (int) (offsetRatio * headerHeight);
    }

    public void copyFrom(PtrIndicator ptrSlider) {
        if (ptrSlider == null) {
            return;
        }
        // Copies only the positions and the header height; offset, ratio, resistance and press
        // state keep their own values.
        currentPos = ptrSlider.currentPos;
        lastPos = ptrSlider.lastPos;
        headerHeight = ptrSlider.headerHeight;
    }

    /**
     * 判断位置
     */
    public boolean isAboveStart() {
        return currentPos > 0;
    }

    public boolean isLeavingStart() {
        // True only on the update that leaves 0, because the next update makes lastPos non-zero.
        return lastPos == 0 && isAboveStart();
    }

    public boolean isReturningToStart() {
        return lastPos != 0 && isAtStart();
    }

    public boolean isOverHeader() {
        return currentPos >= getOffset();
    }

    public boolean hasMoved() {
        return currentPos != pressPos;
    }

    public boolean isAtStart() {
        return currentPos == 0;
    }

    public boolean isCrossingHeader() {
        // Detects the single update that passes offset: last 110, current 125 and offset 120 gives
        // true, and the update after it gives false.
        return lastPos < getOffset() && currentPos >= getOffset();
    }

    /**
     * Uses the header height directly instead of the offset
     */
    public boolean isCrossingHeaderRaw() {
        return lastPos < headerHeight && currentPos >= headerHeight;
    }

    public boolean isOverKeep() {
        return currentPos > getOffsetToKeep();
    }

    public void setOffsetToKeep(int offset) {
        offsetToKeep = offset;
    }

    /**
     * 获取偏移设置
     */
    public int getOffsetToKeep() {
        return offsetToKeep >= 0 ? offsetToKeep : headerHeight;
    }

    public boolean isAtPos(int pos) {
        return currentPos == pos;
    }

    protected void onOffsetChanged(int current, int last) {

    }

    public boolean isNegative(int x) {
        return x < 0;
    }

}
