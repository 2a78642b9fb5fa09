/*
 * Holds an optional PointMallView and turns page events into a fixed sequence of view calls. Every
 * method returns early once the view is null, and hideAuthorityTip() clears it, so a detached
 * presenter silently drops later events.
 */
package com.rendador;

import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

public class PointMallPresenter implements AuthorityPresenterContract {
    private PointMallView view;

    public void attachView(final PointMallView view) {
        this.view = view;
        if (this.view != null) {
            this.view.onVideoClick();
        }
    }

    public void loadUrl(final String url) {
        if (this.view == null) {
            return;
        }
        this.view.showError();
        this.view.showUrl(url);
    }

    public void onUrlChanged(final String url) {
        if (this.view == null) {
            return;
        }
        this.view.showUrl(url);
    }

    /**
     * The log line runs even when detached. A true result calls showError() then
     * onDoubleRewardClick(); false calls showLoading(), onSignClick() and onCloseClick(), in that
     * order.
     */
    public void onPageFinished(final boolean result) {
        DebugLogger.debug("PointMallPresenter", "onPageFinished");
        if (this.view == null) {
            return;
        }
        if (result) {
            this.view.showError();
            this.view.onDoubleRewardClick();
        } else {
            this.view.showLoading();
            this.view.onSignClick();
            this.view.onCloseClick();
        }
    }

    public void retry() {
        if (this.view == null) {
            return;
        }
        this.view.hideLoading();
    }

    @Override
    public void showAuthorityTip() {
        if (this.view == null) {
            return;
        }
        this.view.showContent();
    }

    @Override
    public void hideAuthorityTip() {
        this.view = null;
    }

}
