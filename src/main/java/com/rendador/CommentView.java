package com.rendador;

import com.melrevik.data.model.AllCount;
import com.melrevik.data.model.CommentCount;
import com.melrevik.data.model.CommentDetailInfo;

import java.util.List;

/**
 * Screen contract for a comment list. The loading, error, empty, refresh and load-more states each
 * have a show/hide or start/stop pair.
 */
public interface CommentView {

    /**
     * isRefresh tells the view whether the list is a refresh or a further page.
     */
    void setCommentList(List<CommentDetailInfo> list, boolean isRefresh);

    void setCommentCount(CommentCount commentCount);

    void setTotalCount(AllCount allCount);

    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void showEmpty();

    void hideEmpty();

    void startRefresh();

    void stopRefresh();

    void startLoadMore();

    void stopLoadMore();

    void updatePage(int page);

    void loadStart();

    void loadComplete();
}
