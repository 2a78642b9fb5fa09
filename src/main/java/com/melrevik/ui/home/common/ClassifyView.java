/*
 * Lists the callbacks a classify screen receives. They cover request start and end, loading,
 * error, empty and retry states, and the display of top- and sub-level classify lists, icon lists
 * and top and bottom banner pages. `showIconList` requires a non-null list. `isRefreshing` lets
 * the caller ask whether a refresh is in progress.
 */
package com.melrevik.ui.home.common;

import android.support.annotation.NonNull;

import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.data.model.ClassifyItem;
import com.rendador.ResultPage;

import java.util.List;

public interface ClassifyView {

	void onRequestStart();

	void onRequestEnd();

	void resetViews();

	void hideLoading();

	void showClassifyList(List<ClassifyItem> classifyList);

	void showSubClassifyList(List<ClassifyItem> subClassifyList);

	void showIconList(@NonNull List<BaseIconInfo> iconList);

	void showTopBanner(ResultPage topBannerPage);

	void showBottomBanner(ResultPage bottomBannerPage);

    void showError();

    void showEmpty();

    void showRetry();

    void hideContent();

    /**
     * 刷新中
     */
    boolean isRefreshing();
}
