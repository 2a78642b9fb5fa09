/*
 * Callbacks a pull-to-refresh frame sends to header views about reset, position changes and
 * refresh stages.
 */
package com.melrevik.ui.widget.pulltorefresh;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
