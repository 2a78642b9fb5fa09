/*
 * Generic callbacks for a paged screen that renders a ResultPage subtype, shows messages and
 * progress, and receives page lifecycle events.
 */
package com.rendador;

public interface PageView<T extends ResultPage> {
    void showData(T page);

    void showMessage(String msg);

    void showProgress();

    void hideProgress();

    void showEmptyView();

    boolean hasData();

    void showLoadFailed();

    void onPageRefresh();

    void onPageLoad();

    void onPagePause();

    void onPageStop();
}
