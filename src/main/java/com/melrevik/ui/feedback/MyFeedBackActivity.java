/*
 * Screen listing the user's own feedback entries, acting as the FeedbackView for a
 * FeedbackPresenter created with type "my". The first page loads on create behind a loading view.
 * Further pages load only when the list's footer button is tapped, and the presenter's callbacks
 * append entries, update the footer and show an empty or failure state. Submit-related callbacks
 * do nothing here.
 */
package com.melrevik.ui.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.DropDownListView;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.FeedbackView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈
 *
 */
public class MyFeedBackActivity extends ImmersiveActivity implements View.OnClickListener, FeedbackView {
    private DropDownListView feedbackList;

    private FeedbackAdapter adapter;
    /**
     * The list shared with the adapter by reference; showFeedbacks appends to it and then notifies
     * the adapter.
     */
    private ArrayList<FeedbackDetail> feedbackDetails;

    private TextView titleText;
    private View loadingView;

    private View progressBar;
    private View failView;
    private TextView emptyText;
    private TextView retryButton;
    private ImageView promptButton;

    private FeedbackPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfeedback);

        // The view is attached and the adapter built before loadData, so the first page's
        // callbacks find both ready.
        presenter = new FeedbackPresenter("my");
        presenter.setView(this);

        bindViews();
        bindListeners();
        setupAdapter();

        loadData();
    }

    /**
     * 初始化Adapter
     */
    private void setupAdapter() {
        if (adapter == null) {
            feedbackDetails = new ArrayList<>();
            adapter = new FeedbackAdapter(this, feedbackDetails);
            feedbackList.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        // The list is cleared and nulled, then the presenter's view is cleared, so requests that
        // finish later no longer call showFeedbacks with the null list.
        if (feedbackDetails != null) {
            feedbackDetails.clear();
            feedbackDetails = null;
        }

        presenter.hideAuthorityTip();

        super.onDestroy();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);

        loadingView = findViewById(R.id.fl_loading);
        progressBar = findViewById(R.id.pb_loading);
        failView = findViewById(R.id.ll_loaded_fail);
        emptyText = (TextView) findViewById(R.id.tv_empry);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        promptButton = (ImageView) findViewById(R.id.btn_prompt);
        feedbackList = (DropDownListView) findViewById(R.id.lv_feedback);
        // Loading is footer-only: auto-load at the bottom is off, so a new page is requested only
        // by tapping the footer button, whose button, loading and no-more texts are set here.
        feedbackList.setDropDownStyle(false);
        feedbackList.setOnBottomStyle(true);
        feedbackList.setAutoLoadOnBottom(false);
        feedbackList.setShowFooterWhenNoMore(true);
        feedbackList.setFooterButtonText(getString(R.string.check_more_feedback), true);
        feedbackList.setFooterLoadingText(getString(R.string.feedback_loading));
        feedbackList.setFooterNoMoreText(getString(R.string.feedback_nomore_data));
        feedbackList.getFooterButton().setTextColor(getResources().getColor(R.color.main_blue));
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        retryButton.setOnClickListener(this);
        promptButton.setOnClickListener(this);
        feedbackList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer button turns gray while loading; showHasMore sets it back to blue
                // when more pages remain, or to gray60 when none do.
                feedbackList.getFooterButton().setTextColor(Color.parseColor("#666666"));
                feedbackList.onBottomBegin();

                presenter.loadFeedbacks();
            }
        });
    }

    /**
     * 加载反馈数据
     */
    private void loadData() {
        // Shows the full-screen loader and hides any earlier failure view before asking the
        // presenter for the next page.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);

        presenter.loadFeedbacks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry is refused with a toast when no network is available.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShort(R.string.net_error_later_try);
                    return;
                }
                loadData();
                break;
            case R.id.btn_prompt:
                showTipDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示Tip弹窗
     */
    private void showTipDialog() {
        final MarketDialog dialog = new MarketDialog(this);
        dialog.setTitleRes(R.string.alert)
                .addMessageRes(R.string.myfeedback_tip)
                .setSingleButtonRes(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Submitting is not done from this screen, so the submit callbacks do nothing.
     */
    @Override
    public void onFeedbackSubmitted(FeedbackDetail feedback) {
        // ignored
    }

    @Override
    public void showFeedbacks(List<FeedbackDetail> feedbacks) {
        // Callbacks that arrive after the activity has started finishing are dropped; each view
        // method below has the same guard.
        if (isFinishing()) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);

        feedbackDetails.addAll(feedbacks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHasMore(boolean hasMore) {
        if (isFinishing()) {
            return;
        }

        feedbackList.setHasMore(hasMore);

        if (hasMore) {
            if (feedbackList.getFooterButton() != null) {
                feedbackList.getFooterButton().setTextColor(getResources().getColor(R.color.main_blue));
            }
        } else {
            if (feedbackList.getFooterButton() != null) {
                feedbackList.getFooterButton().setTextColor(getResources().getColor(R.color.gray60));
            }
        }
    }

    @Override
    public void showEmptyState(boolean sourceEmpty) {
        if (isFinishing()) {
            return;
        }

        // The overlay stays visible with the failure view. sourceEmpty true comes from a failed
        // first-page load and keeps the retry button; false means page one returned no entries, so
        // retry is hidden and a disabled no-data message with an icon is shown instead.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        if (!sourceEmpty) {
            retryButton.setVisibility(View.GONE);
            emptyText.setEnabled(false);
            emptyText.setText(getString(R.string.myfeedback_no_data));
            emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nocomment), null, null);
        }
    }

    @Override
    public void finishLoadMore() {
        if (isFinishing()) {
            return;
        }

        feedbackList.onBottomComplete();
    }

    @Override
    public void onUploadStart() {
        // ignored
    }

    @Override
    public void onSubmitStart() {
        // ignored
    }

    @Override
    public void onSubmitFinished() {
        // ignored
    }

}
