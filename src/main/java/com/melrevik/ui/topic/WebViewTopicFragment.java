/*
 * Shows a topic page in a WebView, starting from either a topic id or a ready TopicInfo passed in
 * the fragment arguments. loadArguments must run before setupContent because it creates the
 * TopicAppPresenter. setupContent either shows a passed-in topic that already has a URL, or asks
 * the presenter to fetch one. The presenter reports back through onTopicLoaded, onAppLoaded and
 * onLoadFailed, and these drive showTopic and the loaded/failed views. showTopic loads the page by
 * GET or POST and, when the topic has a softId, fetches the attached app before the page counts as
 * loaded.
 */
package com.melrevik.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.base.activity.WebViewAppFragment;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.manager.PostDataProvider;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.DebugLogger;
import com.rendador.TopicAppPresenter;
import com.rendador.TopicAppView;
import com.rendador.ViewListener;

public class WebViewTopicFragment extends WebViewAppFragment implements View.OnClickListener, TopicAppView {
    private static final String TAG = "WebViewTopicFragment";
    private TopicAppPresenter topicLoader;
    private int topicId;
    private TopicInfo topicInfo;
    private boolean hideTitleBar;

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // The presenter is created here with this fragment as its view, so every fetch result
        // comes back through the TopicAppView callbacks below.
        topicLoader = new TopicAppPresenter();
        topicLoader.setView(this);
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtil.showToast("专题不存在!");
        } else {
            // -1 marks a missing id; it can still be used later, for example in statistic keys,
            // when only a TopicInfo without a URL was passed.
            topicId = bundle.getInt("topicId", -1);
            topicInfo = (TopicInfo) bundle.get("key_topic");
            // Only a toast is shown here; execution continues and setupContent still runs with
            // these values.
            if (topicId == -1 && topicInfo == null) {
                ToastUtil.showToast("专题不存在!");
            }

            hideTitleBar = bundle.getBoolean("key_hidden_titlebar", false);
        }

        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

    @Override
    protected void setupContent() {
        // Topic info passed in with a URL is shown directly without fetching.
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.third_url)) {
            showTopic(topicInfo);
        } else {
            // A fetch is needed whenever no URL was passed in, including after a retry, so the
            // spinner is shown until a presenter callback arrives.
            StatisticReporter.report("zhuanti_startrequest_" + topicId);
            showFetching();
            topicLoader.loadTopic(topicId, sourceFrom);
        }
    }

    @Override
    protected void bindViews(View content) {
        super.bindViews(content);
        bindRetryListeners();
    }

    private void bindRetryListeners() {
        loadFailLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fail layout and the retry button share one path: with no network only a toast
        // appears, otherwise the whole setup runs again.
        if (id == R.id.ll_loaded_fail
                || id == R.id.btn_retry) {
            if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                ToastUtil.showToast("网络异常,请稍后再试");
            } else {
                setupContent();
            }
        }
    }

    private void showTopic(TopicInfo topicInfo) {
        // A topic with no title counts as a failure even if it carries a URL.
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.title)) {
            onLoadFailed();
            return;
        }

        if (titleBar != null) {
            titleBar.setTitle(topicInfo.title);
        }
        // Kept so that logEventWithExtra later works on the topic that is actually shown.
        this.topicInfo = topicInfo;
        logScreen(topicInfo.url_source);
        if (topicPage instanceof TopicAppView)
            ((TopicAppView) topicPage).onTopicLoaded(topicInfo);

        DebugLogger.debug(TAG, "type " + topicInfo.type);
        DebugLogger.debug(TAG, "title " + topicInfo.title);
        DebugLogger.debug(TAG, "url " + topicInfo.third_url);
        DebugLogger.debug(TAG, "softId " + topicInfo.softId);
        DebugLogger.debug(TAG, "disable_link " + topicInfo.disable_link);

        // The deeplink whitelist is parsed before the page starts loading, so links followed while
        // loading see the new list.
        parsePackageWhitelist(topicInfo.deeplinkWhitePackages);
        if (!TextUtils.isEmpty(topicInfo.third_url) && webView != null) {
            StatisticReporter.report("zhuanti_web_requestload_" + topicId);
            // The page flags are reset before each load so state from a previous page cannot mark
            // this one as started or finished.
            sourceId = topicId;
            pageStarted = false;
            pageCompleted = false;

            // A "get" open method loads the URL directly; otherwise post data is sent when available.
            if (topicPage instanceof PostDataProvider) {
                Bundle bundle = getArguments();
                // Only an explicit "get" skips post data; a missing or any other method tries to
                // POST.
                if (bundle != null && "get".equals(bundle.getString("open_new_page_method"))) {
                    webView.loadUrl(topicInfo.third_url);
                } else {
                    byte[] postData = ((PostDataProvider) topicPage).getPostData(topicInfo.useapp_activity_id);

                    // With no post data for this activity id the page falls back to a plain GET.
                    if (postData == null) {
                        webView.loadUrl(topicInfo.third_url);
                    } else {
                        // The same bytes go both to webLayout and into the POST request.
                        webLayout.setPostData(postData);
                        webView.postUrl(topicInfo.third_url, postData);
                    }
                }
            } else {
                webView.loadUrl(topicInfo.third_url);
            }
        }

        bindDownloadListener(topicInfo.isWashPackage());

        // 0: no app attached
        // 1: softId > 0, the app is loaded as well
        if (topicInfo.softId <= 0) {
            sourceType = 0;
            // With no app the topic is complete now; otherwise completion waits for onAppLoaded,
            // which calls showTopicLoaded.
            showTopicLoaded();
        } else {
            sourceType = 1;
            DebugLogger.debug(TAG, "softId > 0");
            topicLoader.loadApp(topicInfo.softId, topicInfo.packageName, topicInfo.sourceFrom);
        }
    }

    @Override
    protected void onAppLoaded2(App app) {
        placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticReporter.report("zhuanti_singleapp_click_" + topicId);
                // getFromWhere returning -1 means no value was set, so the fixed fallback is used.
                int from_where = getFromWhere() != -1 ? getFromWhere() : 84;   // from where download this software
                Intent intent = new Intent(getActivity(), DetailActivity.class)
                        .putExtra(App.class.getSimpleName(), app)
                        .putExtra("topicId", topicId)
                        .putExtra("zhuantiSingleappDetailType", "zhuantiSingleappDetailType")
                        .putExtra("from_where", from_where);
                intent.putExtra("clicktoevent", clickToEventName);
                startActivity(intent);
                if (!TextUtils.isEmpty(clickEventName)) {
                    StatisticReporter.report(clickEventName + "1");
                }
            }
        });
    }

    @Override
    protected ViewListener checkLoadingViews() {
        return new ViewListener() {
            @Override
            public void onViewBound(View view, int type, String text) {
                // Download statistics are sent only when the bound label is the download text, the
                // same label DownloadStatusHelper produces for a task that is neither installed
                // nor on disk.
                if ("下载".equals(text)) {
                    StatisticReporter.report("zhuanti_singleapp_download_" + topicId);
                    StatisticReporter.report("zhuanti_download_" + topicId);
                    StatisticReporter.report(downloadEventName);
                }
            }

            @Override
            public void onAction() {
            }
        };
    }


    @Override
    protected void onExternalIntentFailed() {
        StatisticReporter.report("zhuanti_pullapp_forbidden_" + topicId);
    }

    @Override
    public void onTopicLoaded(TopicInfo topicInfo) {
        StatisticReporter.report("zhuanti_requestsucess_" + topicId);
        // Results can arrive after the fragment is detached; the statistic is still sent, but the
        // UI is only touched while the fragment is added.
        if (isAdded())
            showTopic(topicInfo);
    }

    @Override
    public void onAppLoaded(App app) {
        if (isAdded()) {
            showTopicLoaded();
            // The app is stored before binding so later clicks and download handling use this
            // instance.
            this.app = app;
            bindAppView(app);
        }
    }

    @Override
    public void onLoadFailed() {
        StatisticReporter.report("zhuanti_requestfail_" + topicId);
        if (isAdded()) {
            showLoadFail();
        }
    }

    @Override
    public void logEventWithExtra(String eventName, String title, String openMethod) {
        if (!TextUtils.isEmpty(eventName) && topicInfo != null) {
            String oldThirdUrl = topicInfo.third_url;
            String oldTitle = topicInfo.title;

            if (!TextUtils.isEmpty(title)) {
                topicInfo.title = title;
            }

            topicInfo.third_url = eventName;
            Intent i;
            i = new Intent(getActivity(), WebViewAppActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_topic", topicInfo);
            if (!TextUtils.isEmpty(openMethod)) {
                bundle.putString("open_new_page_method", openMethod);
            }
            i.putExtras(bundle);
            startActivity(i);

            // The original URL and title are put back so this fragment's topicInfo is unchanged
            // after the launch.
            topicInfo.third_url = oldThirdUrl;
            topicInfo.title = oldTitle;
        }
    }
}
