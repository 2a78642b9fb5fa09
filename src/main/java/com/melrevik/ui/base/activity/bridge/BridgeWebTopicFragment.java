/*
 * Shows a topic page inside the inherited bridge web view and, when the topic names an app, binds
 * that app below it. readArguments must run first: it creates the presenter and reads either a
 * topic id or a ready TopicInfo. loadContent then shows the TopicInfo directly or asks the
 * presenter to fetch it by id. The presenter answers through onTopicLoaded, onAppLoaded or
 * onLoadFailed, and each of these guards on isAdded. Statistics keys throughout end with the
 * argument topic id.
 */
package com.melrevik.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.DebugLogger;
import com.rendador.TopicAppPresenter;
import com.rendador.TopicAppView;
import com.rendador.ViewListener;

public class BridgeWebTopicFragment extends BaseBridgeWebFragment implements View.OnClickListener, TopicAppView {

    private static final String TAG = "BridgeWebTopicFragment";

    /**
     * Created in readArguments with this fragment as its view, so loadContent and showTopic depend
     * on readArguments having run first.
     */
    private TopicAppPresenter presenter;
    // topic id from the arguments
    private int topicId2;
    /**
     * Comes from the "key_topic" argument or from a presenter result via showTopic, and
     * logEventWithExtra briefly changes its URL.
     */
    private TopicInfo topicInfo;

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle;
        presenter = new TopicAppPresenter();
        presenter.setView(this);
        bundle = getArguments();
        if (bundle == null) {
            ToastUtil.show("专题不存在!");
        } else {
            // -1 marks a missing id; the toast appears only when both the id and the serialized
            // topic are absent.
            this.topicId2 = bundle.getInt("topicId", -1);
            this.topicInfo = (TopicInfo) bundle.get("key_topic");
            if (topicId2 == -1 && this.topicInfo == null) {
                ToastUtil.show("专题不存在!");
            }
        }
    }

    @Override
    protected void loadContent() {
        // A topic passed with a non-empty third_url is shown without a request; a null topic or an
        // empty URL falls back to fetching by id.
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.third_url)) {
            showTopic(topicInfo);
        } else {
            StatisticReporter.report("zhuanti_startrequest_" + topicId2);
            showFetching();
            // The result arrives later through onTopicLoaded or onLoadFailed, and the fetching
            // state stays visible until one of them runs.
            presenter.loadTopic(topicId2, sourceFrom);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        bindClickListeners();
    }

    private void bindClickListeners() {
        loadFailLayout.setOnClickListener(BridgeWebTopicFragment.this);
        retryButton.setOnClickListener(BridgeWebTopicFragment.this);
    }

    @Override
    public void onClick(View view) {
        // The fail layout and the retry button share one path, and it only reloads when the
        // network is available.
        switch (view.getId()) {
            case R.id.ll_loaded_fail:
            case R.id.btn_retry:
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtil.show("网络异常,请稍后再试");
                } else {
                    // Rerunning loadContent reuses a stored topic with a URL, so a retry after a
                    // failed app load reloads the page without a new topic request.
                    loadContent();
                }
                break;
        }
    }

    private void showTopic(TopicInfo topicInfo) {
        // A null topic or one without a title counts as a failure, so the failure statistic is
        // reported as well.
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.title)) {
            onLoadFailed();
            return;
        }
        if (titleBar != null) {
            titleBar.setTitle(topicInfo.title);
        }
        this.topicInfo = topicInfo;
        DebugLogger.debug(TAG, "type " + topicInfo.type);
        DebugLogger.debug(TAG, "title " + topicInfo.title);
        DebugLogger.debug(TAG, "url " + topicInfo.third_url);
        DebugLogger.debug(TAG, "softId " + topicInfo.softId);
        DebugLogger.debug(TAG, "disable_link " + topicInfo.disable_link);

        parseDeeplinkWhiteList(topicInfo.deeplinkWhitePackages);

        if (!TextUtils.isEmpty(topicInfo.third_url) && webView != null) {
            StatisticReporter.report("zhuanti_web_requestload_" + topicId2);
            // Copies the id into the inherited field and clears both load flags, so the base class
            // tracks this loadUrl as a fresh load.
            this.topicId = topicId2;
            startLoaded = false;
            completeLoaded = false;
            webView.loadUrl(topicInfo.third_url);
        }

        setupDownloadListener(topicInfo.isWashPackage());
        // With no app (softId 0 or negative), sourceType is 0 and the page counts as loaded at
        // once. Otherwise sourceType is 1 and the loaded state waits for onAppLoaded.
        if (topicInfo.softId <= 0) {
            sourceType = 0;
            showTopicLoaded();
        } else {
            sourceType = 1;
            DebugLogger.debug(TAG, "softId > 0");
            presenter.loadApp(topicInfo.softId, topicInfo.packageName, topicInfo.sourceFrom);
        }
    }

    @Override
    protected void setupAppAction(final App app) {
        appStatusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticReporter.report("zhuanti_singleapp_click_" + topicId2);

                // Falls back to 84 when getFromWhere returns -1; any other value is passed through
                // unchanged.
                int fromWhere = getFromWhere() != -1 ? getFromWhere() : 84;

                Intent intent = new Intent(getActivity(), DetailActivity.class).putExtra(App.class.getSimpleName(), app)
                        .putExtra("topicId", topicId2)
                        .putExtra("zhuantiSingleappDetailType",
                                "zhuantiSingleappDetailType").putExtra("from_where", fromWhere);
                intent.putExtra("clicktoevent", clickToEvent);
                startActivity(intent);

                // The click event gets the suffix "1", so an event "abc" is reported as "abc1".
                if (!TextUtils.isEmpty(itemClickEvent)) {
                    StatisticReporter.report(itemClickEvent + "1");
                }
            }
        });
    }

    @Override
    protected ViewListener checkLoadingViews() {
        return new ViewListener() {
            @Override
            public void onViewBound(View view, int type, String text) {
                // Only a binding whose text is the download label fires the three download
                // statistics; other status texts are ignored.
                if ("下载".equals(text)) {
                    StatisticReporter.report("zhuanti_singleapp_download_" + topicId2);
                    StatisticReporter.report("zhuanti_download_" + topicId2);
                    StatisticReporter.report(itemDownloadEvent);
                }
            }

            @Override
            public void onAction() {

            }
        };
    }

    @Override
    protected void onPullForbidden() {
        StatisticReporter.report("zhuanti_pullapp_forbidden_" + topicId2);
    }


    @Override
    protected boolean isWithLine() {
        return false;
    }

    @Override
    public void onTopicLoaded(TopicInfo info) {
        StatisticReporter.report("zhuanti_requestsucess_" + topicId2);
        // Callbacks can arrive after the fragment has been detached, so view updates are skipped
        // then, while the statistic is still reported.
        if (isAdded()) {
            showTopic(info);
        }
    }

    @Override
    public void onAppLoaded(App app) {
        if (isAdded()) {
            // The loaded state is shown before the app is stored and bound.
            showTopicLoaded();
            this.app = app;
            bindApp(app);
        }
    }

    @Override
    public void onLoadFailed() {
        StatisticReporter.report("zhuanti_requestfail_" + topicId2);
        if (isAdded()) {
            showLoadFail();
        }
    }

    @Override
    public void logEventWithExtra(String url, String category, String action) {
        // An empty URL or a topic that was never set launches nothing.
        if (!TextUtils.isEmpty(url) && topicInfo != null) {

            // hand the topic with the new url to the new page, then restore the old url
            String oldUrl = topicInfo.third_url;
            topicInfo.third_url = url;

            Intent intent = new Intent(getActivity(), WebViewAppActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("key_topic", topicInfo);
            intent.putExtras(bundle);
            startActivity(intent);

            // Restores the original URL, so this fragment's topic keeps its own page after the
            // launch.
            topicInfo.third_url = oldUrl;
        }
    }
}
