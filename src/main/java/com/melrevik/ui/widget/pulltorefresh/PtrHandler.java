package com.melrevik.ui.widget.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and is told when a refresh begins.
 */
public interface PtrHandler {

    /**
     * To check whether it can do refresh or not. For example the content is empty or the first child is in view.
     * <p>
     * 检查是否可以出发下拉刷新  比如 没有列表 或者 第一条可见
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
