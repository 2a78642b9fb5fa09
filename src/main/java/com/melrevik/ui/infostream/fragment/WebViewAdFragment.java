/*
 * A web fragment that shows an ad page. loadArguments reads the URL, optional app, ad id, deeplink
 * whitelist and related flags from the arguments, stops with an error if the arguments or URL are
 * missing, and then builds the topic page. createTopicPage passes the balance or post-data
 * settings to the topic page by its type. setupContent later loads the URL by GET or POST and
 * binds the app's download view. The remaining overrides report statistics for detail clicks,
 * download buttons and blocked external intents.
 */
package com.melrevik.ui.infostream.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.base.activity.WebViewAppFragment;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.manager.BalanceReceiver;
import com.melrevik.ui.topic.manager.PostDataProvider2;
import com.melrevik.util.ToastUtil;
import com.rendador.ViewListener;

public class WebViewAdFragment extends WebViewAppFragment {

    private String adUrl;
    private App adApp;
    private int adId;
    private boolean washPackage;
    private float availableAmount = 0;

    private int timeLimitActivityId;
    private boolean postUrl;
    private boolean fromXqTask;
    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        showTopicLoaded();
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();

        Bundle bundle = getArguments();

        // Without arguments the fragment shows the failure state and never creates a topic page.
        if (bundle == null) {
            ToastUtil.showError("\u4fe1\u606f\u4e0d\u5b58\u5728!");
            showLoadFail();
            return;
        }

        adUrl = bundle.getString("key_ad_url");
        adApp = (App) bundle.getSerializable("key_ad_app");
        adId = bundle.getInt("key_ad_id", -1);
        // Fills the parent's packageWhitelist, which subclasses read after this method returns.
        parsePackageWhitelist(bundle.getString("key_ad_deeplinker_white"));
        washPackage = bundle.getBoolean("key_ad_washpackage", false);
        availableAmount = bundle.getFloat("key_available_amount", 0);
        // The whitelist and amount are already read when an empty URL stops setup here.
        if (TextUtils.isEmpty(adUrl)) {
            ToastUtil.showError("\u4fe1\u606f\u4e0d\u5b58\u5728!");
            showLoadFail();
            return;
        }

        timeLimitActivityId = bundle.getInt("key_time_limit_download_activity_id", 0);
        // The POST and task-page flags are read only for a positive time-limited activity id, so
        // they stay false otherwise and the page loads by GET.
        if (timeLimitActivityId > 0) {
            postUrl = bundle.getBoolean("key_ad_post_url", false);
            fromXqTask = bundle.getBoolean("key_from_xq_task_page", false);
        }

        // An ad with an app becomes source type 1 and is set as the parent's app; otherwise the
        // type is 0.
        if (adApp != null) {
            sourceType = 1;
            app = adApp;
        } else {
            sourceType = 0;
        }
        if(bundle.getBoolean("key_hide_title"))
            titleBar.setVisibility(View.GONE);

        createTopicPage(bundle.getInt("key_ad_url_source", 0));
    }

    @Override
    protected void createTopicPage(int adUrlSource) {
        super.createTopicPage(adUrlSource);
        // The topic page type picks the configuration. If a page were both types, only the
        // BalanceReceiver branch would run.
        if (topicPage instanceof BalanceReceiver) {
            ((BalanceReceiver) topicPage).setAvailableAmount(availableAmount);
        } else if (topicPage instanceof PostDataProvider2) {
            ((PostDataProvider2) topicPage).configure(timeLimitActivityId, fromXqTask);
        }
    }

    @Override
    protected void setupContent() {

        bindDownloadListener(washPackage);

        if (!TextUtils.isEmpty(adUrl) && webView != null) {

            // POST is used only when requested and the topic page can supply the body. A null body
            // falls back to a plain GET.
            if (postUrl && topicPage instanceof PostDataProvider2) {
                byte[] postData = ((PostDataProvider2) topicPage).getPostData(timeLimitActivityId);
                if (postData == null) {
                    webView.loadUrl(adUrl);
                } else {
                    // The web layout keeps the same body that is posted to the web view.
                    webLayout.setPostData(postData);
                    webView.postUrl(adUrl, postData);
                }
            } else {
                webView.loadUrl(adUrl);
            }
        }
        if (adApp != null)
            bindAppView(adApp);
    }

    @Override
    protected void onAppLoaded2(App app) {
        appStatusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A from_where of -1 from getFromWhere is replaced by 0 before it is passed to the
                // detail screen.
                int from_where = getFromWhere() != -1 ? getFromWhere() : 0;
                Intent intent = new Intent(getActivity(), DetailActivity.class).putExtra(App.class.getSimpleName(), adApp)
                        .putExtra("from_where", from_where);
                intent.putExtra("clicktoevent", clickToEventName);
                startActivity(intent);
                StatisticReporter.report(clickEventName);
            }
        });
    }

    @Override
    protected ViewListener checkLoadingViews() {
        return new ViewListener() {

            @Override
            public void onViewBound(View view, int buttonFlag, String buttonContent) {
                // Only the button whose text equals the fixed label reports the download event;
                // other button states report nothing.
                if ("\u4e0b\u8f7d".equals(buttonContent)) {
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
        // The event name ends with the ad id, which is -1 when the arguments did not supply one.
        StatisticReporter.report("hotspot_pullapp_forbidden_" + adId);
    }
}
