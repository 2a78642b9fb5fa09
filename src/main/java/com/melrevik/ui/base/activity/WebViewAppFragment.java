/*
 * Hosts a WebView page for a subclass and wires page-load callbacks, back navigation, external
 * intents, file downloads and an optional app download card around it. initView inflates the
 * layout, binds the views and the page-load listener, reads the arguments and registers with
 * DataCenter. It then hands over to the subclass through setupContent, which may call
 * createTopicPage, bindDownloadListener, parsePackageWhitelist and bindAppView. The topicPage
 * created by createTopicPage receives lifecycle, login, share and activity-result calls, and it
 * decides what back presses do. EventBus registration spans onCreate to onDestroy, while the
 * DataCenter observer spans each view. A download-added notification either resumes the topic page
 * or redraws the app card, depending on sourceType.
 */
package com.melrevik.ui.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.library.ui.widget.WebLayout;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.UserCenterJsBridge;
import com.melrevik.ui.account.model.event.BindPhoneSuccessEvent;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.melrevik.ui.topic.manager.AdWebViewClient;
import com.melrevik.ui.topic.manager.BaseJsManager;
import com.melrevik.ui.topic.manager.PostDataProvider;
import com.melrevik.ui.topic.manager.PostDataProvider2;
import com.melrevik.ui.topic.manager.QuizJsManager;
import com.melrevik.ui.topic.manager.WebViewClientFactory;
import com.melrevik.ui.widget.TitleBarWithClose;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.CircleImageLoader;
import com.rendador.DebugLogger;
import com.rendador.DownloadCountFormatter;
import com.rendador.EventLogger;
import com.rendador.PageLoadListener;
import com.rendador.UserStateEvent;
import com.rendador.ShareResult;
import com.rendador.ViewListener;
import com.rendador.WashPackageDownloader;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply setupContent and the three abstract callbacks, and they share the protected
 * fields filled by bindViews and loadArguments.
 */
public abstract class WebViewAppFragment extends LoadingFragment implements DataObserver, BackPressHandler, EventLogger {
    protected WebView webView;
    protected WebLayout webLayout;
    protected TitleBarWithClose titleBar;

    protected View appStatusItem;    // 根据情况赋值
    protected View placeholderView;

    /**
     * Page-specific handler chosen by WebViewClientFactory; it stays null until createTopicPage
     * succeeds, so every use is null-checked.
     */
    protected BaseJsManager topicPage;
    protected int sourceFrom;
    protected int sourceType = -1; // 本类后续不再做修改
    /**
     * Integer.MIN_VALUE means no id; the load statistics are sent only once a subclass sets a real
     * value.
     */
    protected int sourceId = Integer.MIN_VALUE;
    private String title;
    /**
     * Set to true on the first page start and first page finish; nothing in this class resets
     * them, so each load report goes out at most once per fragment instance.
     */
    protected boolean pageStarted = false;
    protected boolean pageCompleted = false;

    protected App app;
    private DataCenter dataCenter;  //在initView中赋值
    private DownloadManager2 downloadManager;  //在initView中赋值
    protected HashSet<String> packageWhitelist; //在子类中根据需要赋值并调用提供的方法解析

    /**
     * Each name defaults to an empty string when its key is absent, but all three stay null when
     * the fragment has no arguments at all.
     */
    protected String downloadEventName;
    protected String clickEventName;
    protected String clickToEventName;

    /**
     * Set through logEvent and logScreen: refererMatch and referer drive getExtraHeaders, and
     * payScheme gates the pay toast and the deep-link reports.
     */
    private String refererMatch, referer, payScheme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers outlive
        // each view and must null-check the view fields.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(LayoutInflater inflater, View root, Bundle savedInstanceState) {
        View view;
        // If inflation throws, the host activity is finished when attached and nothing is bound,
        // leaving webView, webLayout and titleBar null.
        try {
            view = inflateView(inflater, R.layout.fragment_webview_topic, (ViewGroup) root);
        } catch (Throwable t) {
            t.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // bindViews must run before loadArguments, because loadArguments writes the title into
        // titleBar.
        bindViews(view);
        loadArguments();
        DataCenter.getInstance(AppContext.getInstance()).registerObserver(this);
        // bindAppView dereferences both managers, so they are assigned before setupContent hands
        // control to the subclass.
        downloadManager = DownloadManager2.getInstance();
        dataCenter = DataCenter.getInstance(AppContext.getInstance());
        setupContent();
    }

    protected void loadArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            // sourceFrom defaults to 0, and a title overrides the bar text only when it is
            // non-empty.
            sourceFrom = arg.getInt("sourceFrom", 0);
            title = arg.getString("key_title");
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            downloadEventName = arg.getString("item_downlaod_event", "");
            clickEventName = arg.getString("item_click_event", "");
            clickToEventName = arg.getString("clicktoevent", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (topicPage != null) {
            topicPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        DebugLogger.debug("AppWebViewFragment", "onResume");
        super.onResume();
        if (webLayout != null) {
            webLayout.onResume();
        }
        if (topicPage != null) {
            topicPage.onRelease();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topicPage != null) {
            topicPage.onPause();
        }
        if (webLayout != null) {
            webLayout.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (topicPage != null) {
            topicPage.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initView, which runs for each new view.
        DataCenter.getInstance(AppContext.getInstance()).unregisterObserver(this);
        if (topicPage != null) {
            topicPage.destroy();
        }
        if (webLayout != null) {
            webLayout.destroy();
            // webView is cleared after the layout is destroyed, so the later sign-in handler,
            // createTopicPage and bindDownloadListener skip the dead view.
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract void onAppLoaded2(App app);

    protected abstract ViewListener checkLoadingViews();

    protected abstract void onExternalIntentFailed();

    protected abstract void setupContent();

    /**
     * Builds the handler for the given type and registers this fragment as its listener. The
     * parameter shadows the sourceType field, which is not updated here. Does nothing when the
     * view failed to inflate.
     */
    protected void createTopicPage(int sourceType) {
        if (webView == null) {
            return;
        }
        topicPage = WebViewClientFactory.create(getActivity(), webView, getFromWhere(), sourceType);
        if (topicPage != null) {
            topicPage.setListener(this);
        }
    }

    protected void bindViews(View view) {
        if (view == null) {
            return;
        }
        webLayout = (WebLayout) view.findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        titleBar = (TitleBarWithClose) view.findViewById(R.id.title_bar);
        appStatusItem = view.findViewById(R.id.app_status_item);
        placeholderView = view.findViewById(R.id.v_ph);
        // Routes WebLayout page events to the topic page, the load statistics, the external-intent
        // filter and the pay-scheme hooks.
        webLayout.setOnPageLoadListener(new PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                if (topicPage != null) {
                    topicPage.onPageStarted(url);
                }
                // Only the first start is reported; for example, with sourceId 12 the key is
                // zhuanti_web_startload_12.
                if (!pageStarted) {
                    pageStarted = true;
                    if (sourceId != Integer.MIN_VALUE) {
                        StatisticReporter.report("zhuanti_web_startload_" + sourceId);
                    }
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (!pageCompleted) {
                    pageCompleted = true;
                    if (sourceId != Integer.MIN_VALUE) {
                        StatisticReporter.report("zhuanti_web_completeload_" + sourceId);
                    }
                }
                // Queued scripts run on every finished page, after the one-time completion report.
                if (topicPage != null) {
                    topicPage.executePendingScript();
                }
            }

            @Override
            public void onPageLoading() {
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
            }

            @Override
            public void onPageError() {
                titleBar.hideCloseButton();
            }

            @Override
            public boolean shouldOverrideIntent(Intent intent) {
                return handleExternalIntent(intent);
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The fragment may already be detached when the WebView reports, and both
                // arguments are checked before use.
                if (!isAdded() || errorResponse == null || request == null) {
                    return;
                }
                int statusCode = errorResponse.getStatusCode();
                // Only a main-frame 404 or 500 switches to the load-failure view; other status
                // codes and subresource errors are ignored.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showLoadFail();
                }
            }

            @Override
            public void onUrlChanged(String url) {
                trackPayDeeplink(url);
            }

            @Override
            public Map<String, String> getExtraHeaders(String url) {
                // Adds a Referer header only when all three strings are non-empty and the URL
                // contains refererMatch. For example, match "shop" and a URL containing
                // "/shop/item" give a one-entry map; any other URL gets null.
                if (!TextUtils.isEmpty(refererMatch) && !TextUtils.isEmpty(referer) && !TextUtils.isEmpty(url) && url.contains(refererMatch)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Referer", referer);
                    return headers;
                }
                return null;
            }

            @Override
            public void onUnhandledScheme(String url) {
                // The toast appears only after logScreen has set a pay scheme and only for URLs
                // starting with the WeChat pay prefix.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(payScheme)) {
                    if (url.startsWith("weixin://wap/pay")) {
                        ToastUtil.showToast(R.string.wechat_pay_uninstall);
                    }
                }
            }
        });
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title click acts like back: if nothing consumes it, the activity is finished.
                if (!handleBackPressed()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Every download started by the page goes to WashPackageDownloader; autoStart is passed
     * through unchanged and the third argument is always true.
     */
    protected void bindDownloadListener(final boolean autoStart) {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WashPackageDownloader.getInstance().download(url, autoStart, true);
            }
        });
    }

    /**
     * Splits on commas without trimming, so "a,b" yields {a, b} but "a, b" yields {"a", " b"}.
     * Each non-empty call replaces the set, and an empty string leaves any earlier set untouched.
     */
    protected void parsePackageWhitelist(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] whitelist = str.split(",");
            packageWhitelist = new HashSet<String>();
            packageWhitelist.addAll(Arrays.asList(whitelist));
        }
    }

    /**
     * Returns true only when some activity resolving the intent belongs to a whitelisted package.
     * Every other outcome, except a null intent, calls onExternalIntentFailed and returns false.
     */
    protected boolean handleExternalIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (packageWhitelist == null || packageWhitelist.isEmpty()) {
            onExternalIntentFailed();
            return false;
        }
        // Any exception from the package query is swallowed and treated as no match.
        try {
            PackageManager pm = AppContext.getInstance().getPackageManager();
            List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
            if (packages != null && !packages.isEmpty()) {
                for (ResolveInfo info : packages) {
                    if (info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName) && packageWhitelist.contains(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        onExternalIntentFailed();
        return false;
    }

    /**
     * The type checks run in order, so a topic page of a listed type never reaches the plain
     * WebView goBack at the end; true means the press was consumed.
     */
    public boolean handleBackPressed() {
        if (topicPage instanceof QuizJsManager) {
            QuizJsManager manager = (QuizJsManager) topicPage;
            // Quiz pages consume back only while interceptBack is set, and they pass the press to
            // the page.
            if (manager.interceptBack) {
                manager.notifyBackPressed();
                return true;
            }
        } else if (topicPage instanceof PostDataProvider2 || topicPage instanceof PostDataProvider || topicPage instanceof AdWebViewClient) {
            // An active page is reset through onStart and consumes the press. Only a
            // PostDataProvider may also step back in history, and it clears active after a
            // successful goBack.
            if (topicPage.active.get()) {
                topicPage.onStart();
                return true;
            }
            if (topicPage instanceof PostDataProvider && webLayout != null && webLayout.goBack()) {
                topicPage.active.set(false);
                return true;
            }
        } else if (topicPage instanceof UserCenterJsBridge) {
            // A logged-out user-center page broadcasts a successful sign-out but still returns
            // false, so the caller goes on with its default back handling.
            if (((UserCenterJsBridge) topicPage).isLoggedOut()) {
                SignOutResultEvent event = new SignOutResultEvent();
                event.success = true;
                EventBus.getDefault().post(event);
            }
        } else if (webLayout != null) {
            // Also reached when topicPage is null, and defers to WebLayout's history.
            return webLayout.goBack();
        }
        return false;
    }

    /**
     * Fills the card in appStatusItem and requires appStatusItem and placeholderView to be bound.
     * onDataChanged calls it again, so each view state is set on every call rather than assumed.
     */
    protected void bindAppView(final App app) {
        if (app == null) {
            return;
        }
        onAppLoaded2(app);//为了其他子类可以处理自己应用变化后的一些必要操作
        // Exposure is reported only for apps that carry extraInfo.
        if (!TextUtils.isEmpty(app.extraInfo)) {
            AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
        }
        ImageView tv_app_icon = (ImageView) appStatusItem.findViewById(R.id.iv_app_icon);
        TextView tv_title = (TextView) appStatusItem.findViewById(R.id.tv_title);
        appStatusItem.findViewById(R.id.tv_label).setVisibility(View.GONE);
        appStatusItem.findViewById(R.id.tv_gift_label).setVisibility(View.GONE);
        appStatusItem.findViewById(R.id.tv_recommend_icon).setVisibility(View.GONE);
        TextView tv_size = (TextView) appStatusItem.findViewById(R.id.tv_size);
        TextView tv_download_count = (TextView) appStatusItem.findViewById(R.id.tv_download_count);
        TextView tv_introduce = (TextView) appStatusItem.findViewById(R.id.tv_introduce);
        DownloadProgressView pb_progress = (DownloadProgressView) appStatusItem.findViewById(R.id.pb_progress);
        DownloadStatusView tv_download = (DownloadStatusView) appStatusItem.findViewById(R.id.tv_download);
        DownloadCountLayout rl_size_download_count = (DownloadCountLayout) appStatusItem.findViewById(R.id.rl_size_download_count);
        DownloadSpeedLayout ll_download_size_speed = (DownloadSpeedLayout) appStatusItem.findViewById(R.id.ll_download_size_speed);
        SizeView tv_download_size = (SizeView) appStatusItem.findViewById(R.id.tv_download_size);
        SpeedView tv_speed = (SpeedView) appStatusItem.findViewById(R.id.tv_speed);
        TextView tv_signature = (TextView) appStatusItem.findViewById(R.id.tv_signature);
        LeftTimeView tv_left_time = (LeftTimeView) appStatusItem.findViewById(R.id.tv_left_time);
        downloadManager.bindStatusView(tv_download);
        ViewUtils2.setHoldActivity(tv_download, R.id.hold_activty, super.getActivity());
        CircleImageLoader.loadCircleImage(this, tv_app_icon, app.icon, app.gifLogo);
        tv_title.setText(app.title);
        tv_title.requestLayout();
        tv_size.setText(app.fileLength);
        tv_download_count.setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
        // A numeric mark above 10, such as "12.5", is stored back into app as "10.0". A
        // non-numeric mark only logs the stack trace and is left as it is.
        try {
            double mark = Double.parseDouble(app.mark);
            if (mark > 10) {
                app.mark = "10.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_introduce.setText(app.oneword);
        tv_download.setTag(R.id.download_result_click, checkLoadingViews());
        tv_download.setTag(R.id.download_item, app);
        tv_download.setTag(R.id.download_url, app.url);
        // Falls back to source 84 when getFromWhere returns -1.
        tv_download.setTag(R.id.download_source, (getFromWhere() != -1 ? getFromWhere() : 84));
        pb_progress.setTag(R.id.download_url, app.url);
        tv_introduce.setTag(R.id.download_url, app.url);
        rl_size_download_count.setTag(R.id.download_url, app.url);
        ll_download_size_speed.setTag(R.id.download_url, app.url);
        tv_download_size.setTag(R.id.download_url, app.url);
        tv_speed.setTag(R.id.download_url, app.url);
        tv_left_time.setTag(R.id.download_url, app.url);
        // With a running task the task drives every view. Otherwise the label follows install
        // state: an update, then launchable, then download. The signature warning shows only when
        // certMd5 is given and missing from the installed signatures; the other branches hide it.
        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.bindViews(pb_progress, tv_download, rl_size_download_count, ll_download_size_speed, tv_download_size, tv_speed, tv_left_time);
            task.bindActivity(super.getActivity());
        } else {
            if (dataCenter.getPackageHelper().hasUpdate(app.packageName)) {
                tv_download.setText("升级");
                if (!TextUtils.isEmpty(app.certMd5) && !dataCenter.getInstalledInfo(app.packageName).signatures.contains(app.certMd5)) {
                    tv_signature.setVisibility(View.VISIBLE);
                } else {
                    tv_signature.setVisibility(View.GONE);
                }
            } else if (dataCenter.getPackageHelper().isLaunchable(app.packageName)) {
                tv_download.setText("打开");
                tv_signature.setVisibility(View.GONE);
            } else {
                tv_download.setText("下载");
                tv_signature.setVisibility(View.GONE);
            }
            tv_download.setStyle(101);
            tv_download.setEnabled(true);
            tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            pb_progress.setVisibility(View.GONE);
            tv_introduce.setVisibility(View.VISIBLE);
            rl_size_download_count.setVisibility(View.VISIBLE);
            ll_download_size_speed.setVisibility(View.GONE);
        }
        // The card and its placeholder become visible on the first bind and stay so on later
        // binds.
        if (!appStatusItem.isShown()) {
            appStatusItem.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
        }
        DebugLogger.debug("AppWebViewFragment", ("" + app.title));
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread.
     */
    public void onEventMainThread(BindPhoneSuccessEvent event) {
        if (topicPage != null) {
            topicPage.refreshUserInfo();
        }
    }

    public void onEventMainThread(SignInResultEvent event) {
        // Only a successful sign-in refreshes the page state and calls the page's onLoginSuccess
        // JavaScript function.
        if (event.success) {
            if (topicPage != null) {
                topicPage.refreshUserInfo();
                topicPage.onState(event.userType);
            }
            if (webView != null) {
                webView.loadUrl("javascript:onLoginSuccess()");
            }
        }
    }

    public void onEventMainThread(UserStateEvent event) {
        if (topicPage != null) {
            topicPage.onState(event.state);
        }
    }

    /**
     * Share results are handed to the topic page through onDownloadEvent.
     */
    public void onEventMainThread(ShareResult result) {
        if (topicPage != null) {
            topicPage.onDownloadEvent(result);
        }
    }

    @Override
    public void onDataChanged(DataEvent event, Object obj) {
        DebugLogger.debug("AppWebViewFragment", "update");
        if (!isAdded()) {
            return;
        }
        // Reacts only while attached and only to the string "pref.add.new.download".
        if (!(obj instanceof String)) {
            return;
        }
        if (!"pref.add.new.download".equals(obj)) {
            return;
        }
        // Type 0 refreshes the topic page through onResume and type 1 redraws the app card; the
        // default -1 and any other value do nothing.
        switch (sourceType) {
            case 0:
                if (topicPage != null) {
                    topicPage.onResume();
                }
                break;
            case 1:
                if (app != null) {
                    bindAppView(app);
                }
                break;
        }
    }

    @Override
    public void flush() {
        // Finishes the host activity only while attached, because getActivity returns null
        // otherwise.
        if (isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void logEvent(String refererMatch, String referer) {
        // Stores the Referer rule used by getExtraHeaders; calls made after detaching are ignored,
        // unlike logScreen, which always stores.
        if (!isAdded()) {
            return;
        }
        this.refererMatch = refererMatch;
        this.referer = referer;
    }

    @Override
    public void logScreen(String payScheme) {
        this.payScheme = payScheme;
    }

    @Override
    public void logEventWithExtra(String tagId, String actionId, String gameId) {
    }

    @Override
    public boolean handleBackPress() {
        return handleBackPressed();
    }

    protected void trackPayDeeplink(String url) {
        // Reports WeChat or Alipay deep links by URL prefix, tagged with payScheme. For example,
        // scheme "shop" and a URL starting with "alipay" report alipay_deeplink_success_shop.
        // Nothing is reported until logScreen sets a scheme.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(payScheme)) {
            if (url.startsWith("weixin://wap/pay")) {
                StatisticReporter.report("wxpay_deeplink_success_" + payScheme);
            } else if (url.startsWith("alipay")) {
                StatisticReporter.report("alipay_deeplink_success_" + payScheme);
            }
        }
    }
}
