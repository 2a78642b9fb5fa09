/*
 * Display callbacks for a comment screen. A presenter hands it comment lists and comment and
 * overall counts, and toggles paired show and hide states for loading, errors, empty content,
 * refresh and load-more, plus page changes.
 */
package com.rendador;

import com.melrevik.data.model.AllCount;
import com.melrevik.data.model.CommentCount;
import com.melrevik.data.model.CommentDetailInfo;

import java.util.List;

public interface CommentView {

    void showCommentList(List<CommentDetailInfo> list, boolean isRefresh);

    void showCommentCount(CommentCount commentCount);

    void showAllCount(AllCount allCount);

    void showLoading2();

    void hideLoading2();

    void showError();

    void hideError();

    void showEmptyView();

    void hideEmptyView();

    void onRefreshStart();

    void onRefreshEnd();

    void showMoreLoading();

    void hideMoreLoading();

    void onPageChanged(int page);

    void onLoadStart();

    void onLoadEnd();
}
