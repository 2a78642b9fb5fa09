package com.rendador;

import com.melrevik.data.model.FeedbackDetail;

import java.util.List;

/**
 * Screen that lists the user's feedback and may submit new feedback; driven by FeedbackPresenter.
 */
public interface FeedbackView {

    void onFeedbackSubmitted(FeedbackDetail feedback);

    /**
     * One more page of feedback, to be appended.
     */
    void showFeedbacks(List<FeedbackDetail> feedbacks);

    void showHasMore(boolean hasMore);

    /**
     * @param sourceEmpty true when loading failed, false when there is no feedback yet
     */
    void showEmptyState(boolean sourceEmpty);

    void finishLoadMore();

    void onUploadStart();

    void onSubmitStart();

    void onSubmitFinished();
}
