/*
 * Hosts a bridged web page in a fragment, optionally with a bottom app entry that mirrors that
 * app's download state. initView inflates the layout, binds the views, wires the XBridge handler,
 * reads the arguments and registers with the DataCenter, then calls the subclass's loadContent, so
 * views, arguments and the download managers are ready there. Page-load callbacks drive one-shot
 * load statistics, main-frame HTTP failures, deep-link whitelisting, Referer headers and
 * payment-scheme handling. DataCenter changes and EventBus sign-in events go either to the bridge
 * handler or to a rebind of the app entry, chosen by sourceType. The EventLogger methods store the
 * Referer rule and payment scheme that those callbacks read.
 */
package com.melrevik.ui.base.activity.bridge;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.light2345.xbridge.XBridge;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.library.ui.widget.BridgeWebLayout;
import com.melrevik.library.ui.widget.BridgeWebView2;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.topic.manager.TopicBridgeHandler;
import com.melrevik.ui.widget.TitleBarWithClose;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.DebugLogger;
import com.rendador.DownloadCountFormatter;
import com.rendador.EventLogger;
import com.rendador.PageLoadListener;
import com.rendador.ViewListener;
import com.rendador.WashPackageDownloader;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply loadContent, onPullForbidden, setupAppAction and checkLoadingViews. sourceType
 * stays -1 unless a subclass sets it, and while it is -1 the string data-change events are
 * ignored.
 */
public abstract class BaseBridgeWebFragment extends LoadingFragment implements DataObserver, EventLogger {

    protected BridgeWebLayout webLayout;
    protected WebView webView;
    /**
     * Created in the constructor so it exists before bindViews registers the handler on it;
     * registration is its only use here.
     */
    private XBridge bridge;
    private String title;

    protected TitleBarWithClose titleBar;
    /**
     * Only created when the layout's web view is a BridgeWebView2, which is why every use is
     * guarded by a null check.
     */
    private TopicBridgeHandler bridgeHandler;

    protected View appStatusItem;
    private View placeholderView;
    /**
     * This and appDataCenter are assigned in initView just before loadContent; bindApp uses both,
     * so it must not run earlier.
     */
    private DownloadManager2 downloadManager;
    private DataCenter appDataCenter;

    /** 页面来源 */
    protected int sourceFrom;

    /**
     * 0：无应用实体，数据变化时刷新网页状态；
     * 1：有应用实体，数据变化时刷新底部应用条目
     */

    protected int sourceType = -1;

    /**
     * The app shown in the bottom entry; onDataChanged rebinds it when sourceType is 1.
     */
    protected App app;

    /** 专题id埋点 对应zhuanti_web_startload_id、zhuanti_web_completeload_id */
    protected int topicId = Integer.MIN_VALUE;
    /** 是否startload点已发送 */
    protected boolean startLoaded = false;
    /** 是否completeload点已发送 */
    protected boolean completeLoaded = false;

    /** 应用条目点击与下载埋点 */
    protected String clickToEvent;
    protected String itemClickEvent;
    protected String itemDownloadEvent;

    /** 需要附加Referer请求头的地址片段及Referer取值 */
    private String refererHost;
    /**
     * Set together with refererHost by logEvent; getExtraHeaders adds the header only when both
     * are non-empty.
     */
    private String referer;
    /**
     * Set by logScreen; while it is empty, neither the payment toast in onUnhandledScheme nor
     * reportDeeplinkSuccess does anything, and otherwise it is appended to the payment statistic
     * names.
     */
    private String payScheme;

    /** 允许拉起的应用包名 */
    protected HashSet<String> deeplinkWhiteList;


    public BaseBridgeWebFragment() {
        this.bridge = new XBridge();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so sign-in events keep arriving across
        // view recreation; onEventMainThread guards against a missing bridge handler.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null when the inflater or container is null, and also when inflation throws, in
     * which case the hosting activity is finished too; bindViews then returns without doing
     * anything.
     */
    protected View createView(LayoutInflater inflater, View container) {
        View root = null;
        try {
            if (inflater == null) {
                return null;
            }
            if (container == null) {
                return null;
            }

            root = inflateView(inflater,
                    R.layout.fragment_bridge_webview_topic, (ViewGroup) container);
            return root;
        } catch (Throwable e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return root;

    }

    @Override
    protected void initView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        // The order matters: bindViews sets titleBar and webLayout, which readArguments writes to,
        // and the download manager and data center must be assigned before loadContent, which may
        // call bindApp.
        View viewContainer = createView(inflater, container);
        bindViews(viewContainer);
        readArguments();
        DataCenter.getInstance(AppContext.getContext()).registerObserver(this);

        downloadManager = DownloadManager2.getInstance();
        appDataCenter = DataCenter.getInstance(AppContext.getContext());

        loadContent();
    }

    /** 加载页面内容 */
    protected abstract void loadContent();

    /**
     * With no arguments nothing changes. Missing keys fall back to sourceFrom 0 and empty
     * statistic event names, and the title bar text changes only for a non-empty title. titleBar
     * must already be bound.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            sourceFrom = args.getInt("sourceFrom", 0);

            title = args.getString("key_title");
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            itemDownloadEvent = args.getString("item_downlaod_event", "");
            itemClickEvent = args.getString("item_click_event", "");
            clickToEvent = args.getString("clicktoevent", "");

            if (args.getBoolean("key_hide_title")) {
                titleBar.setVisibility(View.GONE);
            }

            if (args.getBoolean("key_hide_progress") && webLayout != null) {
                webLayout.hideProgress();
            }
        }
    }

    /**
     * 设置WebView下载监听。
     */
    protected void setupDownloadListener(final boolean washPackage) {
        // Each download the page starts is handed to WashPackageDownloader with its URL only; the
        // other four DownloadListener arguments are not used, and washPackage is the value
        // captured when this listener was set. Without a web view no listener is installed.
        if (webView != null) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                    WashPackageDownloader.getInstance().download(url, washPackage, true);
                }
            });
        }
    }

    /**
     * 解析允许拉起的应用包名白名单，以逗号分隔
     *
     */
    protected void parseDeeplinkWhiteList(String whiteList) {
        // A null or empty string leaves the current list unchanged (null until first parsed), and
        // handleDeeplink then forbids every pull. Example: "a,b" gives {"a", "b"}, and a repeated
        // package collapses to one set entry.
        if (!TextUtils.isEmpty(whiteList)) {
            String[] packages = whiteList.split(",");
            deeplinkWhiteList = new HashSet<>();
            deeplinkWhiteList.addAll(Arrays.asList(packages));
        }
    }

    /**
     * 处理深度链接，用拉起其他应用。 遵从白名单机制，如果应用允许，则跳转到目标应用
     */
    protected boolean handleDeeplink(Intent intent) {
        // Returns true only when the whitelist is non-empty and some activity resolving the intent
        // belongs to a whitelisted package. Every other outcome, including no resolving activity
        // or an exception from the package manager, calls onPullForbidden and returns false; a
        // null intent returns false without that callback.
        if (intent == null) {
            return false;
        }
        if (deeplinkWhiteList != null && !deeplinkWhiteList.isEmpty()) {
            try {
                List<ResolveInfo> activities = AppContext.getContext().getPackageManager()
                        .queryIntentActivities(intent, 0);
                if (activities != null && !activities.isEmpty()) {
                    for (ResolveInfo info : activities) {
                        if (info.activityInfo != null
                                && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                            // One matching package is enough, even if other resolving activities
                            // belong to packages outside the list.
                            if (deeplinkWhiteList.contains(info.activityInfo.packageName)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            onPullForbidden();
            return false;

        } else {
            onPullForbidden();
            return false;
        }
    }

    /**
     * 需要拉起的应用不在白名单中时回调
     */
    protected abstract void onPullForbidden();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the bridge handler only when there is one; BridgeWebAppActivity also
        // passes its own activity results into this method.
        if (bridgeHandler != null) {
            bridgeHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        DebugLogger.debug("BaseBridgeWebFragment", "onResume");
        super.onResume();
        // The web layout and the bridge handler's resumed flag follow the fragment's onResume and
        // onPause, so the handler sees the same resumed state as the fragment.
        if (webLayout != null) {
            webLayout.onResume();
        }

        if(bridgeHandler != null){
            bridgeHandler.setResumed(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webLayout != null) {
            webLayout.onPause();
        }

        if(bridgeHandler != null){
            bridgeHandler.setResumed(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initView, which runs for each new view.
        DataCenter.getInstance(AppContext.getContext()).unregisterObserver(this);
        // Released with the view because the next bindViews creates a new handler for the new web
        // view.
        if (bridgeHandler != null) {
            bridgeHandler.release();
        }
        if (webLayout != null) {
            webLayout.destroy();
            // webView is cleared only when the layout existed; the other view fields keep their
            // references until the next bindViews.
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected void bindViews(View container) {
        if (container == null) {
            return;
        }
        // The web view is taken from BridgeWebLayout rather than found by id, so its type decides
        // below whether the bridge is wired.
        webLayout = (BridgeWebLayout) container.findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        if (webView instanceof BridgeWebView2) {
            // A TopicBridgeHandler is registered on the XBridge only for a BridgeWebView2; with
            // any other web view bridgeHandler is left as it was.
            bridgeHandler = new TopicBridgeHandler(this, (BridgeWebView2)webView, getFromWhere());
            bridge.enableDebug(false);
            bridge.registerHandler((BridgeWebView2) webView, bridgeHandler);
            bridgeHandler.setFragment(this);
        }

        titleBar = (TitleBarWithClose) container.findViewById(R.id.title_bar);
        appStatusItem = container.findViewById(R.id.app_status_item);
        placeholderView = container.findViewById(R.id.v_ph);

        webLayout.setOnPageLoadListener(new PageLoadListener() {

            @Override
            public void onPageStarted(String url) {
                // startLoaded and completeLoaded limit each statistic to once per fragment
                // instance however often these callbacks fire, and they are not reset when the
                // view is recreated. topicId Integer.MIN_VALUE means no report; with topicId 12
                // the first page start sends zhuanti_web_startload_12.
                if (!startLoaded) {
                    startLoaded = true;
                    if (topicId != Integer.MIN_VALUE) {
                        StatisticReporter.report("zhuanti_web_startload_" + topicId);
                    }
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (!completeLoaded) {
                    completeLoaded = true;
                    if (topicId != Integer.MIN_VALUE) {
                        StatisticReporter.report("zhuanti_web_completeload_" + topicId);
                    }
                }

                // Unlike the statistic, onPageComplete is called on every finished page.
                if (bridgeHandler != null) {
                    bridgeHandler.onPageComplete();
                }
            }

            @Override
            public void onPageLoading() {

            }

            @Override
            public boolean shouldOverrideIntent(Intent intent) {

                // true is returned only when the target package is whitelisted; see
                // handleDeeplink.
                return handleDeeplink(intent);
            }

            @Override
            public void onPageError() {
                titleBar.hideCloseButton();
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                    WebResourceResponse response) {
                if (!isAdded()) {
                    return;
                }

                if (response == null) {
                    return;
                }

                if (request == null) {
                    return;
                }

                int statusCode = response.getStatusCode();
                // Only the main document counts: a 404 or 500 for a sub-resource leaves the page
                // as it is, while either code for the main frame shows the load-failure view. The
                // isAdded check stops this after detachment.
                if (request.isForMainFrame() &&
                        (HttpURLConnection.HTTP_NOT_FOUND == statusCode ||
                                HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode)) {
                    showLoadFail();
                }
            }

            @Override
            public void onUrlChanged(String url) {
                // Every URL change is checked for a payment deep link, which is reported only
                // while payScheme is set.
                reportDeeplinkSuccess(url);
            }

            @Override
            public Map<String, String> getExtraHeaders(String url) {
                // Example: with refererHost "abc" and referer "r", any URL containing "abc"
                // anywhere gets a single Referer header with value "r". Any other URL, or an empty
                // value, gets null, meaning no extra headers.
                if (!TextUtils.isEmpty(refererHost) && !TextUtils.isEmpty(referer)
                        && !TextUtils.isEmpty(url)
                        && url.contains(refererHost)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Referer", referer);
                    return headers;
                }

                return null;
            }

            @Override
            public void onUnhandledScheme(String url) {
                // The toast appears only for the payment prefix and only after logScreen has set
                // payScheme; other unhandled schemes are ignored.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(payScheme) && url
                        .startsWith("weixin://wap/pay")) {
                    ToastUtil.showToast(R.string.wechat_pay_uninstall);
                }
            }
        });

        // Tapping the title runs the same goBack that BridgeWebAppActivity uses for back presses.
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected abstract ViewListener checkLoadingViews();

    public void goBack() {
        // The bridge handler's own back stack takes priority. Otherwise the web layout's
        // canGoBack steps its page back when it can, and the activity is finished when it cannot.
        if (bridgeHandler != null && bridgeHandler.canGoBack.get()) {
            bridgeHandler.navigateBack();
        } else if (webLayout != null && !webLayout.canGoBack()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    protected abstract void setupAppAction(App app);

    // 绑定应用信息
    protected void bindApp(App item) {
        // A null item does nothing. setupAppAction runs first, so the subclass click handling is
        // attached again each time onDataChanged reruns this binding.
        if (item == null) {
            return;
        }

        setupAppAction(item);

        if (TextUtils.isEmpty(item.extraInfo)) {
        } else {
            // Exposure is reported only for a non-empty extraInfo, and again on every rerun of
            // bindApp.
            AdExposureReporter.getInstance().reportExposureForOwner(item.extraInfo, this);
        }

        ImageView iconView = (ImageView) appStatusItem.findViewById(R.id.iv_app_icon);

        TextView titleView = (TextView) appStatusItem.findViewById(R.id.tv_title);

        View tvLabel = appStatusItem.findViewById(R.id.tv_label);
        tvLabel.setVisibility(View.GONE);

        View tvGiftLabel = appStatusItem.findViewById(R.id.tv_gift_label);
        tvGiftLabel.setVisibility(View.GONE);

        View tvRecommendIcon = appStatusItem.findViewById(R.id.tv_recommend_icon);
        tvRecommendIcon.setVisibility(View.GONE);

        TextView sizeView = (TextView) appStatusItem.findViewById(R.id.tv_size);
        TextView downloadCountView = (TextView) appStatusItem.findViewById(R.id.tv_download_count);
        TextView introduceView = (TextView) appStatusItem.findViewById(R.id.tv_introduce);
        DownloadProgressView progressView = (DownloadProgressView) appStatusItem
                .findViewById(R.id.pb_progress);
        DownloadStatusView statusView = (DownloadStatusView) appStatusItem
                .findViewById(R.id.tv_download);
        DownloadCountLayout downloadCountLayout = (DownloadCountLayout) appStatusItem
                .findViewById(R.id.rl_size_download_count);
        DownloadSpeedLayout speedLayout = (DownloadSpeedLayout) appStatusItem
                .findViewById(R.id.ll_download_size_speed);
        SizeView totalSizeView = (SizeView) appStatusItem.findViewById(R.id.tv_download_size);
        SpeedView downlaodSpeedView = (SpeedView) appStatusItem.findViewById(R.id.tv_speed);
        TextView signatureView = (TextView) appStatusItem.findViewById(R.id.tv_signature);
        LeftTimeView leftTimeView = (LeftTimeView) appStatusItem.findViewById(R.id.tv_left_time);

        // The status view is registered with the download manager on every run, including reruns
        // from onDataChanged.
        downloadManager.registerStatusView(statusView);

        // The task is looked up by the app URL; its presence decides below whether the task drives
        // the views or the state is computed here.
        DownloadTask task = downloadManager.getTask(item.url);

        ViewUtils2.setHoldActivity(statusView, R.id.hold_activty, super.getActivity());

        iconView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.icon));
        titleView.setText(item.title);
        titleView.requestLayout();
        sizeView.setText(item.fileLength);

        downloadCountView.setText(DownloadCountFormatter.format(item.totalDowns, item.type_id));
        // Clamps the score stored on the item: "12.5" becomes "10.0" and "8.7" stays, while a mark
        // that fails to parse is left as it is after the stack trace. No view in this method
        // displays it.
        try {
            double mark = Double.parseDouble(item.mark);
            if (mark > 10) {
                item.mark = "10.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        introduceView.setText(item.oneword);

        // The tags carry what the status view needs: the ViewListener from checkLoadingViews, the
        // App, its URL and a source id, which is getFromWhere() or 84 when that returns -1.
        statusView.setTag(R.id.download_result_click, checkLoadingViews());
        statusView.setTag(R.id.download_item, item);
        statusView.setTag(R.id.download_url, item.url);
        statusView
                .setTag(R.id.download_source, getFromWhere() != -1 ? getFromWhere() :
                        84);

        progressView.setTag(R.id.download_url, item.url);
        introduceView.setTag(R.id.download_url, item.url);
        downloadCountLayout.setTag(R.id.download_url, item.url);
        speedLayout.setTag(R.id.download_url, item.url);
        totalSizeView.setTag(R.id.download_url, item.url);
        downlaodSpeedView.setTag(R.id.download_url, item.url);
        leftTimeView.setTag(R.id.download_url, item.url);

        // With a live task, the task drives every progress view. Otherwise the state is set once
        // from package status, checked in the order update, installed, neither, so an app that is
        // both installed and updatable shows "升级".
        if (task != null) {
            task.bindViews(progressView, statusView, downloadCountLayout, speedLayout,
                    totalSizeView, downlaodSpeedView, leftTimeView);
            task.bindActivity(super.getActivity());
        } else {
            if (appDataCenter.packageStatus().hasUpdate(item.packageName)) {
                statusView.setText("升级");
                // The signature warning shows only for an update whose certMd5 is set and is
                // missing from the installed package's signatures; every other case hides it.
                if (!TextUtils.isEmpty(item.certMd5)) {
                    if (!appDataCenter.getInstalledInfo(item.packageName)
                            .signatures.contains(item.certMd5)) {
                        signatureView.setVisibility(View.VISIBLE);
                    } else {
                        signatureView.setVisibility(View.GONE);
                    }
                } else {
                    signatureView.setVisibility(View.GONE);
                }

            } else if (appDataCenter.packageStatus().isInstalled(item.packageName)) {
                statusView.setText("打开");
                signatureView.setVisibility(View.GONE);
            } else {
                statusView.setText("下载");
                signatureView.setVisibility(View.GONE);
            }
            statusView.setStyle(101);
            statusView.setEnabled(true);

            statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            progressView.setVisibility(View.GONE);
            introduceView.setVisibility(View.VISIBLE);
            downloadCountLayout.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.GONE);
        }

        // The entry and placeholder are only ever revealed here, never hidden, so a shown entry is
        // left untouched.
        if (!appStatusItem.isShown()) {
            appStatusItem.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
        }

        DebugLogger.debug("BaseBridgeWebFragment", (item.title + ""));
    }

    public void onEventMainThread(SignInResultEvent event) {
        // Failed sign-ins, and sign-ins while no bridge handler exists, are ignored. EventBus
        // calls this method on the main thread.
        if (event.success && bridgeHandler != null) {
            bridgeHandler.onSignedIn();
        }
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, Object message) {
        DebugLogger.debug("BaseBridgeWebFragment", "update");

        // Events after detachment are dropped. For the two string messages, sourceType 0 refreshes
        // the bridge page, 1 rebinds app when it is set, and -1 does nothing.
        if (!isAdded()) {
            return;
        }

        if (message instanceof String) {
            if ("pref.add.new.download".equals(message)
                    || "update_status_change".equals(message)) {
                switch (sourceType) {
                    case 0:
                        if (bridgeHandler != null) {
                            bridgeHandler.refresh();
                        }
                        break;
                    case 1:
                        if (app != null) {
                            bindApp(app);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (message instanceof Pair) {
            try {
                // Only a Pair named "pref.download.status.change" whose Message has arg1 5 passes
                // the task's app to the bridge handler, and any other arg1 is ignored. A Pair
                // holding other types fails its casts and is caught and logged here.
                Pair pair = (Pair) message;
                if (((String) pair.first).equals("pref.download.status.change")) {
                    if (bridgeHandler != null) {
                        if (((Message) pair.second).arg1 == 5) {
                            DownloadTask task = (DownloadTask) ((Message) pair.second).obj;
                            if (task != null) {
                                bridgeHandler.handleDownloadStatus(task.app);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void flush() {
        // Finishes the host activity, but only while the fragment is attached.
        if (!isAdded()) {
            return;
        }

        getActivity().finish();
    }

    @Override
    public void logEventWithExtra(String order, String eventTag, String extra) {

    }

    @Override
    public void logEvent(String referer, String title) {
        if (!isAdded()) {
            return;
        }

        // The first argument becomes the URL fragment to match and the second the Referer value;
        // calls after detachment are dropped.
        this.refererHost = referer;
        this.referer = title;
    }

    @Override
    public void logScreen(String url) {
        // Stored even when detached, unlike in logEvent.
        payScheme = url;
    }

    protected void reportDeeplinkSuccess(String url) {
        // Example: with payScheme "abc", a URL starting with "alipay" reports
        // alipay_deeplink_success_abc. URLs with other prefixes, or an empty payScheme, report
        // nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(payScheme)) {
            if (url.startsWith("weixin://wap/pay")) {
                StatisticReporter.report("wxpay_deeplink_success_" + payScheme);
            } else if (url.startsWith("alipay")) {
                StatisticReporter.report("alipay_deeplink_success_" + payScheme);
            }
        }
    }

}
