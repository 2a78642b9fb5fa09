/*
 * Adds a loading overlay with fetching, failed and loaded states on top of the lazy-loading base
 * fragment. onCreateView inflates the layout and binds the four overlay views. onViewCreated hands
 * the inner container to the base class, so initView receives that container as its root, and
 * onDestroyView drops the bindings. The show methods switch visibility and do nothing when any
 * binding is missing.
 */
package com.melrevik.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.lib_base.R;
import com.rendador.CommentValidator;

public abstract class LoadingFragment extends BaseFragment {

    protected View loadingContainer;
    protected View loadingProgress;
    protected View loadFailLayout;
    protected View retryButton;

    /**
     * Returning true makes onCreateView use the fragment_viewpager_inner_loading_withline layout.
     */
    protected boolean isWithLine() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout;
        if (isWithLine()) {
            fragmentLayout = inflater.inflate(R.layout.fragment_viewpager_inner_loading_withline, container, false);
        } else {
            fragmentLayout = inflater.inflate(R.layout.fragment_viewpager_inner_loading, container, false);

        }
        initLoadingViews(fragmentLayout);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class has already stored the whole layout as the root; when an R.id.container
        // view exists it replaces that root, so initView builds into the container rather than
        // into the whole layout.
        if (view != null) {
            View contentView = view.findViewById(R.id.container);
            if (contentView != null) {
                setContentView(contentView);
            }
        }
    }

    protected void initLoadingViews(View rootView) {
        // Binds once per fragment view. Later calls keep the views found first.
        if (loadingContainer == null) {
            loadingContainer = rootView.findViewById(R.id.fl_loading);
            loadingProgress = rootView.findViewById(R.id.pb_loading);
            loadFailLayout = rootView.findViewById(R.id.ll_loaded_fail);
            retryButton = rootView.findViewById(R.id.btn_retry);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets initLoadingViews bind the next view's overlay, because it skips
        // binding while loadingContainer is set.
        loadingContainer = null;
        loadingProgress = null;
        loadFailLayout = null;
        retryButton = null;
    }

    public void showFetching() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        // Fetching state: overlay and progress shown, failure layout and retry button hidden.
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    protected void showLoadFail() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        // Failure state: overlay shown with the failure layout and retry button, no progress.
        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public void showTopicLoaded() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        // Loaded state hides the overlay and every part of it.
        loadingContainer.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    private void checkLoadingViews() throws Exception {
        // One missing view throws, and each caller catches the exception and does nothing; this
        // happens before onCreateView and after onDestroyView.
        if (loadingContainer == null || loadingProgress == null
                || loadFailLayout == null || retryButton == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }


    protected void setRetryListener(View.OnClickListener listener) {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            // Unlike the show methods, this logs a missing view, and the listener is not kept for
            // later.
            e.printStackTrace();
            return;
        }
        retryButton.setOnClickListener(listener);
    }


    @Override
    protected View inflateView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        View inflatedView = inflater.inflate(layoutId, container, false);
        if (CommentValidator.isValidGroup(container)) {
            // Index 0 places the new view first among the container's children instead of last, as
            // the base class does.
            container.addView(inflatedView, 0);
        }
        return inflatedView;
    }
}
