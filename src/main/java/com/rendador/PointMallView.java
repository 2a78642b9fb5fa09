/*
 * Callbacks that PointMallPresenter drives, on top of the sign actions inherited from
 * SignActionListener.
 */
package com.rendador;

import com.melrevik.ui.xingqiu.view.SignActionListener;

public interface PointMallView extends SignActionListener {
    void showLoading();

    void showUrl(final String url);

    void showError();

    void hideLoading();

    void showContent();

}
