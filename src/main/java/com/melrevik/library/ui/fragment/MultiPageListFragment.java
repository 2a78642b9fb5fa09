/*
 * Manages a list footer that shows one of four states: loading, retry, reached bottom, or click to
 * load. One of the two inflate methods must run first to create the footer and bind its parts.
 * Each show method then makes the footer container visible with exactly one state shown, and does
 * nothing while any part is unbound. Adding footView to a list is left to the caller.
 */
package com.melrevik.library.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.lib_base.R;

public abstract class MultiPageListFragment extends LoadingFragment {


    protected View footView;
    private View footContainer;
    protected View footLoadingLayout;
    protected View footProgress;
    protected View retryView;
    protected View reachBottomView;
    protected View clickLoadingView;


    /**
     * @deprecated inflates the foot view without a parent; use {@link #inflateFootViewInGroup(LayoutInflater, ViewGroup)}
    */
    @Deprecated
    public void inflateFootView(LayoutInflater inflater) {
        // With a null parent, the layout parameters on the footer's root in XML are not applied.
        footView = inflater.inflate(R.layout.foot_loading, null);
        footContainer = footView.findViewById(R.id.fl_foot_loading);
        footLoadingLayout = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgress = footView.findViewById(R.id.pb_foot_loading);
        // The progress bar starts hidden, so a new footer shows no spinner until showFootLoading
        // runs.
        footProgress.setVisibility(View.GONE);
        retryView = footView.findViewById(R.id.retry);
        reachBottomView = footView.findViewById(R.id.reach_bottom);
        clickLoadingView = footView.findViewById(R.id.click_loading);
    }

    public void inflateFootViewInGroup(LayoutInflater inflater, ViewGroup container) {
        // The container only supplies layout parameters; attachToRoot is false, so footView is not
        // added to it.
        footView = inflater.inflate(R.layout.foot_loading, container, false);
        footContainer = footView.findViewById(R.id.fl_foot_loading);
        footLoadingLayout = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgress = footView.findViewById(R.id.pb_foot_loading);
        footProgress.setVisibility(View.GONE);
        retryView = footView.findViewById(R.id.retry);
        reachBottomView = footView.findViewById(R.id.reach_bottom);
        clickLoadingView = footView.findViewById(R.id.click_loading);
    }

    protected void showFootLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        // The loading state is the only one that shows the loading layout together with its
        // progress bar.
        footContainer.setVisibility(View.VISIBLE);
        footLoadingLayout.setVisibility(View.VISIBLE);
        footProgress.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void showFootRetry() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footLoadingLayout.setVisibility(View.GONE);
        footProgress.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void showFootReachBottom() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footLoadingLayout.setVisibility(View.GONE);
        footProgress.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.VISIBLE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void showFootClick() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footLoadingLayout.setVisibility(View.GONE);
        footProgress.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * This is a separate method from LoadingFragment's private check of the same name. It hides
     * the footer container and its state views but leaves the visibility of footLoadingLayout
     * unchanged.
     */
    protected void checkLoadingViews() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.GONE);
        footProgress.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void checkFootViews() throws Exception {
        // Every footer part must be bound; a single null throws, and each caller catches that and
        // returns.
        if (footView == null || footContainer == null
                || footProgress == null
                || retryView == null
                || reachBottomView == null
                || clickLoadingView == null
                || footLoadingLayout == null
                ) {
            throw new IllegalArgumentException("loading view has null");
        }
    }
}
