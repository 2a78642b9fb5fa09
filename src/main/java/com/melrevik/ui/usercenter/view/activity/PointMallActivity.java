/*
 * Hosts a points-mall web page in a WebView built at runtime, and lets the page steer navigation
 * through URL markers and two JavaScript bridges. initWebView reads the "url" extra, swaps the two
 * known base URLs for signed versions and hands the result to the presenter. The presenter calls
 * back through the PointMallView methods to load URLs and toggle the progress, retry and web
 * layers. Every instance pushes itself onto a static stack; index 0 is the root, which the
 * back-to-root markers return to and which needRefresh or redirectPending reload on resume.
 */
package com.melrevik.ui.usercenter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.library.security.SecJob;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;
import com.melrevik.util.ToastUtil;
import com.rendador.AppComponent;
import com.rendador.BadgeDrawable;
import com.rendador.DebugLogger;
import com.rendador.DownloadCountFormatter;
import com.rendador.PointMallPresenter;
import com.rendador.PointMallView;
import com.rendador.UserAgentInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class PointMallActivity extends ImmersiveActivity implements PointMallView {
    @Bind(R.id.tv_btn_buy_log)
    TextView tvBuyLogButton;

    @Bind(R.id.web_layout)
    FrameLayout webLayout;

    @Bind(R.id.rl_progress) RelativeLayout rl_progress;
    @Bind(R.id.cp_progress) View cp_progress;
    @Bind(R.id.rl_retry) RelativeLayout rl_retry;
    @Bind(R.id.btn_retry) View btn_retry;
    @Bind(R.id.title_bar_layout) TitleBar mTitleBar;

    /**
     * The starting URL from the intent. handleUrl compares links against it, and onActivityResult
     * replaces it with a URL handed back by a child page.
     */
    private String url;

    private WebView webView;
    /**
     * Set by onReceivedError and reset before every load, so onPageFinished reports only errors
     * from the current load to the presenter.
     */
    private boolean hasLoadError;
    /**
     * One-shot flag: the next onPageFinished clears the WebView history and resets it, so back
     * cannot return to the page shown before a retry or re-login.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * Set on the root instance by another instance handling the root-refresh marker; the next
     * onResume then reloads the page.
     */
    protected boolean needRefresh = false;
    /**
     * Static, so it is shared by all instances. It holds the login state captured the last time
     * buildUserParamsJson ran, and showContent compares against it.
     */
    private static boolean localAccountLogin;

    /**
     * Used both as the request code for child pages and as the result code a child returns for the
     * back-refresh marker. onActivityResult only reacts when the result code equals it.
     */
    private int requestCode = 101;

    /**
     * Static and created lazily in onCreate. Index 0 is the root page; entries leave through
     * closeActivity, finishAllButRoot or onDestroy.
     */
    private static Stack<PointMallActivity> activityStack;
    // 第一次不调用onResume的逻辑
    private boolean firstResume = true;

    /**
     * When set, the root page reloads its duiba page on the next resume.
     */
    public static boolean redirectPending = false;

    PointMallPresenter presenter = new PointMallPresenter();

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation starts with a clean error flag.
            hasLoadError = false;

            // 自动登录链接显示本地loading
            if (!TextUtils.isEmpty(url) && url.contains("autologin".toLowerCase()))
                hideLoading();

            // handleUrl returns true for every http(s) link, so the WebView never loads those by
            // itself; handleUrl loads them explicitly when they are needed.
            return handleUrl(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                view.clearHistory();
            }

            // The presenter decides from hasLoadError what to show once the page is done.
            presenter.onPageFinished(hasLoadError);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasLoadError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abort any page whose certificate failed, instead of
            // proceeding.
            if (handler != null) {
                handler.cancel();
            }
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin, with retain set to false, so the grant
            // is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // New-window requests are given this same webView, so pop-up links open in the current
            // page instead of a second view.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped so the bar keeps its previous text.
            if (!TextUtils.isEmpty(title)) {
                if (mTitleBar != null) {
                    mTitleBar.setTitle(title);
                }
            }
        }
    };

    /**
     * Uses an implicit action and the unsigned base URL. initWebView recognises that exact string
     * and replaces it with the signed credit-mall URL.
     */
    public static Intent buildIntent() {
        Intent intent = new Intent("com.melrevik.ui.usercenter.view.activity.PointMallActivity");
        intent.putExtra("url", "http://points.shop.example/index.php?c=goods&d=getCreditMall");
        return intent;
    }

    /**
     * Appends the encoded target as dbredirect, for example "a b" becomes "a+b". If encoding
     * throws, or yields an empty string, the plain signed credit-mall URL is used with no
     * dbredirect parameter.
     */
    public static Intent buildIntentWithRedirect(String dbRedirect) {
        String url = buildCreditMallUrl();
        String dbUrl = url + "&dbredirect=";

        String dbRedirectEncode = "";
        try {
            dbRedirectEncode = URLEncoder.encode(dbRedirect, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(dbRedirectEncode))
            dbUrl = dbUrl + dbRedirectEncode;
        else
            dbUrl = url;

        Intent intent = new Intent("com.melrevik.ui.usercenter.view.activity.PointMallActivity");
        intent.putExtra("url", dbUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_mall);
        ButterKnife.bind(this);
        // Pushing happens before initWebView, so an instance that closes at once because it has no
        // URL is still removed by closeActivity.
        if (activityStack == null)
            activityStack = new Stack<>();
        activityStack.push(this);

        // The view is attached before initWebView, which already hands the first URL to the
        // presenter.
        presenter.attachView(this);

        initWebView(savedInstanceState);

        // Tapping the title bar behaves exactly like the back key.
        mTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These timers are paused in onPause.
        if (webView != null) {
            webView.resumeTimers();
        }

        // The authority tip is skipped on the first resume, which directly follows onCreate.
        if (!firstResume) {
            presenter.showAuthorityTip();
        }

        // These three branches are exclusive: a pending refresh reloads the page; a pending
        // redirect is consumed only by the root instance showing a page that isDuibaUrl accepts;
        // otherwise the page's onDBNewOpenBack hook, if defined, is told it was returned to. A
        // non-root instance with redirectPending set does nothing here.
        if (needRefresh) {
            hideLoading();
            webView.reload();
            needRefresh = false;
        } else if (redirectPending) {
            if (isDuibaUrl(webView.getUrl()) && isRootActivity()) {
                hideLoading();
                webView.reload();
                redirectPending = false;
            }
        } else {
            // 通知H5页面已返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // evaluateJavascript exists from KitKat on; older versions run the same script
                // through a javascript: URL.
                webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }

        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in order: the presenter's tip first, then the WebView and the bindings, then
        // the stack entry. Removing an instance that closeActivity already removed changes
        // nothing.
        presenter.hideAuthorityTip();

        UserAgentInfo.releaseWebView(webView);
        ButterKnife.unbind(this);

        if (activityStack != null) {
            activityStack.remove(this);
        }
    }

    /**
     * When the current URL is non-empty and lacks the marker that isDuibaUrl also checks, back
     * steps through WebView history and closes only when there is none. On mall pages, or with an
     * empty URL, the activity closes at once with result code 99. That code differs from
     * requestCode, so a parent PointMallActivity ignores it.
     */
    private void goBackOrFinish() {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().contains("duiba")) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeActivity(PointMallActivity.this);
            }
        } else {
            Intent refreshIntent = new Intent();
            setResult(99, refreshIntent);
            closeActivity(PointMallActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system default never finishes the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView(Bundle savedInstanceState) {
        if (getIntent() != null)
            url = getIntent().getStringExtra("url");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // The WebView is created in code and placed into webLayout instead of coming from the
        // layout.
        webView = new WebView(PointMallActivity.this);
        webView.setLayoutParams(params);
        webLayout.addView(webView);

        UserAgentInfo.setupWebView(webView);

        // The page reaches these bridges as window.pmall and window.duiba_app.
        webView.addJavascriptInterface(new PmallBridge(), "pmall");
        webView.addJavascriptInterface(new DuibaAppBridge(), "duiba_app");

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long
                    contentLength) {
            }
        });
        // With no URL there is nothing to show, so the activity closes immediately.
        if (TextUtils.isEmpty(url)) {
            closeActivity(PointMallActivity.this);
        } else {
            String loadUrl = url;

            // Only these two exact base URLs are replaced with signed versions. Any other URL,
            // such as one handed to a child page, is loaded unchanged.
            if ("http://points.shop.example/index.php?c=goods&d=getCreditMall".equals(url)) {
                loadUrl = buildCreditMallUrl();
            } else if ("http://points.shop.example/index.php?c=goods&d=goodsRecord".equals(url)) {
                loadUrl = buildGoodsRecordUrl();
            }
            presenter.loadUrl(loadUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reacts only to a child that handled the back-refresh marker: result code 101 plus a
        // url extra. This page then loads the child's URL instead of flagging a refresh.
        if (resultCode == this.requestCode && data != null && data.getStringExtra("url") != null) {
            url = data.getStringExtra("url");
            webView.loadUrl(url);
            needRefresh = false;
        }
    }

    /**
     * @return false only when a non-http url could not be opened by another app, otherwise true.
     */
    protected boolean handleUrl(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return true;
        }

        final Uri uri = Uri.parse(url);
        // A link to the starting URL is loaded in place, before any marker checks.
        if (this.url.equals(url)) {
            view.loadUrl(url);
            return true;
        }

        // Dial failures are swallowed; the link still counts as handled.
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } catch (Exception ignore) {
            }
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            String path = uri.getPath();

            if ("/client/dblogin".equals(path)) { // 进登录页
                openLoginPage();
                return true;
            } else if (url.contains("dbnewopen")) { // 新开一个Activity
                Intent intent = new Intent();
                intent.setClass(PointMallActivity.this, getClass());

                // Replacing the marker stops the child from reopening again. For example,
                // "...&dbnewopen" becomes "...&none".
                String resUrl = url.replace("dbnewopen", "none");
                intent.putExtra("url", resUrl);
                startActivityForResult(intent, requestCode);
            } else if (url.contains("dbbackrefresh")) { // 刷新上一页并销毁当前页
                // The parent loads this URL in onActivityResult, and this page then closes.
                String resUrl = url.replace("dbbackrefresh", "none");

                Intent refreshIntent = new Intent();
                refreshIntent.putExtra("url", resUrl);
                setResult(requestCode, refreshIntent);

                closeActivity(PointMallActivity.this);
            } else if (url.contains("dbbackrootrefresh")) { // 刷新第一页，删除中间栈页，回到第一页
                // With a stack of [A, B, C], C flags A for a reload, and finishAllButRoot pops and
                // finishes C and B. A then reloads in onResume.
                if (activityStack.size() == 1) { // 第一个activity就是当前activity，直接关闭
                    closeActivity(PointMallActivity.this);
                } else {
                    PointMallActivity rootActivity = activityStack.get(0);
                    rootActivity.needRefresh = true;  // 设置需要刷新
                    finishAllButRoot();
                }
            } else if (url.contains("dbbackroot")) { // 返回首页
                if (activityStack.size() == 1) { // 第一个activity就是当前activity，直接关闭
                    closeActivity(PointMallActivity.this);
                } else {
                    finishAllButRoot();
                }
            } else if (url.contains("dbback")) {
                closeActivity(PointMallActivity.this);
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                // .apk 下载请求
                return true;
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        // Other schemes go to an external app only when one resolves the URI. Returning false
        // otherwise lets the WebView try the URL itself.
        try {
            PackageManager manager = getPackageManager();
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(uri);
            List list = manager.queryIntentActivities(action, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                startActivity(action);
                return true;
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    @OnClick(R.id.tv_btn_buy_log)
    void onBuyLogButtonClicked() {
        // This is a second guard on top of the binder's debouncing listener.
        if (BadgeDrawable.isFastClick(tvBuyLogButton)) {
            return;
        }

        final String url = buildGoodsRecordUrl();
        presenter.onUrlChanged(url);
    }

    @OnClick(R.id.btn_retry)
    void onButtonRetryClick() {
        if (BadgeDrawable.isFastClick(btn_retry))
            return;

        // clearHistoryOnFinish is set first, so the retried page becomes the start of the history.
        if (null != presenter) {
            clearHistoryOnFinish = true;
            presenter.onUrlChanged(webView.getUrl());
        }
    }

    /**
     * Static so buildIntentWithRedirect can use it before any instance exists. If the transform or
     * the encoding throws, zsData is sent empty. The result has the form base +
     * "&zsVerCode=134&zsData=<encoded>&sysVerCode=<SDK_INT>".
     */
    private static String buildCreditMallUrl() {
        String data = buildUserParamsJson();
        String safeEncodeData = "";
        try {
            String transDataStr1 = SecJob.transformString(AppContext.getContext(), data, 1);
            safeEncodeData = URLEncoder.encode(transDataStr1, "utf-8");
        } catch (Exception ignored) {
        }
        String url = "http://points.shop.example/index.php?c=goods&d=getCreditMall" + "&zsVerCode=" + String.valueOf(134) + "&zsData=" +
                safeEncodeData + "&sysVerCode=" + Build.VERSION.SDK_INT;

        return url;
    }

    /**
     * Built like buildCreditMallUrl, but without the sysVerCode parameter.
     */
    private String buildGoodsRecordUrl() {
        String data = buildUserParamsJson();
        String safeEncodeData = "";

        try {
            String transDataStr1 = SecJob.transformString(AppContext.getContext(), data, 1);
            safeEncodeData = URLEncoder.encode(transDataStr1, "utf-8");
        } catch (Exception ignored) {
        }
        String url = "http://points.shop.example/index.php?c=goods&d=goodsRecord" + "&zsVerCode=" + String.valueOf(134) + "&zsData=" +
                safeEncodeData;
        return url;
    }

    /**
     * Besides building the JSON, this refreshes localAccountLogin, so every signed URL also
     * records the login state that showContent checks later. The ts field makes each result
     * differ.
     */
    private static String buildUserParamsJson() {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<String, String>();
        String uid = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        String passid = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        String token = Account.getExistedInstance().getUserInfo(12, AppContext.getContext());
        localAccountLogin = Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext());

        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("uid", uid);
        params.put("passid", passid);
        params.put("token", token);
        params.put("ts", timeStamp);
        return gson.toJson(params);
    }

    /**
     * The web layer is shown only once a WebView exists.
     */
    @Override
    public void onSignClick() {
        DebugLogger.log("PointMallActivity", "showWebViewPage");
        if (webLayout != null && webView != null) {
            webLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the layout space of the web layer while it is hidden.
     */
    @Override
    public void showError() {
        DebugLogger.log("PointMallActivity", "hideWebViewPage");
        if (webLayout != null) {
            webLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showUrl(String url) {
        hasLoadError = false;
        webView.loadUrl(url);
    }

    /**
     * Reloads only when the user is logged in now but was not at the last URL build. Logging out
     * never triggers a reload. Credit-mall pages get a fresh signed URL. A non-root page that
     * isDuibaUrl accepts goes back through the credit mall with a dbredirect to itself, while the
     * root reloads the plain credit mall and clears redirectPending. Any other URL reloads
     * unchanged. Because building the URL updates localAccountLogin, a second call does nothing.
     */
    @Override
    public void showContent() {
        DebugLogger.log("PointMallActivity", "reloadCurrentPage");
        if (webView == null)
            return;

        // check login state, if not equal to before, then reload the current url.
        boolean currentLogin = Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext());
        if (currentLogin && currentLogin != localAccountLogin) {
            hideLoading();
            String url = webView.getUrl();
            if (url != null && url.startsWith("http://points.shop.example/index.php?c=goods&d=getCreditMall")) {
                url = buildCreditMallUrl();
            } else if (isDuibaUrl(url)) {
                try {
                    if (!isRootActivity()) url = buildCreditMallUrl() + "&dbredirect=" + URLEncoder.encode(url, "utf-8");
                    else {
                        url = buildCreditMallUrl();
                        redirectPending = false;
                    }
                } catch (Exception e) {
                }
            }
            clearHistoryOnFinish = true;
            hasLoadError = false;
            webView.loadUrl(url);
        }
    }

    /**
     * Always restarts at a freshly signed credit-mall URL with history cleared.
     */
    @Override
    public void onVideoClick() {
        if (webView != null) {
            String loadUrl = buildCreditMallUrl();
            hasLoadError = false;
            clearHistoryOnFinish = true;
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * Shows both the progress container and its indicator when either one is not shown. isShown
     * also takes the visibility of ancestor views into account.
     */
    @Override
    public void hideLoading() {
        DebugLogger.log("PointMallActivity", "showLoading");
        if (rl_progress != null && cp_progress != null && (!rl_progress.isShown() || !cp_progress.isShown())) {
            rl_progress.setVisibility(View.VISIBLE);
            cp_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both progress views when either one is currently shown.
     */
    @Override
    public void onCloseClick() {
        DebugLogger.log("PointMallActivity", "hideLoading");
        if (rl_progress != null && cp_progress != null && (cp_progress.isShown() || rl_progress.isShown())) {
            cp_progress.setVisibility(View.GONE);
            rl_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the retry layer.
     */
    @Override
    public void onDoubleRewardClick() {
        DebugLogger.log("PointMallActivity", "showRetry");
        if (rl_retry != null) {
            rl_retry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the retry layer.
     */
    @Override
    public void showLoading() {
        DebugLogger.log("PointMallActivity", "hideRetry");
        if (rl_retry != null) {
            rl_retry.setVisibility(View.GONE);
        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, which is why UI work here is
     * posted with runOnUiThread.
     */
    class DuibaAppBridge {
        @JavascriptInterface
        public void localRefresh(String refresh) {

        }

        @JavascriptInterface
        public void login() {
            openLoginPage();
        }

        /**
         * Empty codes are ignored; otherwise the code is copied and a confirmation toast is shown.
         */
        @JavascriptInterface
        public void copyCode(final String code) {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(code)) {
                        DownloadCountFormatter.copyToClipboard((CharSequence) code);
                        ToastUtil.showToast(R.string.dialog_gift_get_copy_success);
                    }
                }
            });
        }
    }

    /**
     * Bridge methods call this from the WebView background thread, so opening the user center is
     * posted to the UI thread.
     */
    private void openLoginPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserCenterManager.getInstance().openUserCenter();
            }
        });
    }

    class PmallBridge {
        @JavascriptInterface
        public void updatePageTitle(final String title) {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        if (mTitleBar != null) {
                            mTitleBar.setTitle(title);
                        }
                    }
                }
            });
        }

        /**
         * 1 shows the button and 0 hides it while keeping its space; any other value is ignored.
         */
        @JavascriptInterface
        public void showBuyLogButton(final int show) {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show == 1) {
                        if (tvBuyLogButton != null) {
                            tvBuyLogButton.setVisibility(View.VISIBLE);
                        }
                    } else if (show == 0) {
                        if (tvBuyLogButton != null) {
                            tvBuyLogButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        /**
         * 1 shows the progress layer and 0 hides it; any other value is ignored.
         */
        @JavascriptInterface
        public void showLoadingView(final int show) {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show == 1) {
                        hideLoading();
                    } else if (show == 0) {
                        onCloseClick();
                    }
                }
            });
        }

        @JavascriptInterface
        public void toUserCenter() {
        }

        /**
         * Opens the login page of the user center.
         */
        @JavascriptInterface
        public void toBindMobile() {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserCenterManager.getInstance().openLoginPage(PointMallActivity.this);
                }
            });
        }

        /**
         * Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
         */
        @JavascriptInterface
        public void toTaskCenter() {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = TaskCenterActivity.newIntent(AppContext.getContext());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void login() {
            openLoginPage();
        }

        /**
         * Only positive totals are forwarded, and this runs on the bridge thread without being
         * posted.
         */
        @JavascriptInterface
        public void onUserPointChanged(final int currentPoint) {
            if (currentPoint > 0) {
                AppComponent component = PointMallActivity.this.getApplicationComponent();
                if (component != null) {
                    component.getUserManager().updatePoint(currentPoint);
                }
            }
        }

        /**
         * Asks the presenter to retry, on the UI thread.
         */
        @JavascriptInterface
        public void forceToHomePage() {
            PointMallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != presenter)
                        presenter.retry();
                }
            });
        }
    }

    /**
     * The size is read once, so exactly size minus one entries are popped from the top. For
     * example, with 3 entries, 2 are popped, and whichever instance calls this leaves only index
     * 0.
     */
    public void finishAllButRoot() {
        if (activityStack == null)
            return;

        int length = activityStack.size();
        for (int i = 0; i < length - 1; i++) {
            PointMallActivity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The root check looks at the shared stack, not at the activity argument. A root page launched
     * with extra_from 1 opens the task center before closing.
     */
    public void closeActivity(Activity activity) {
        if (activityStack == null || activity == null)
            return;

        // 根页面关闭时回到任务中心
        if (isRootActivity() && getIntent().getIntExtra("extra_from", 0) == 1) {
            startActivity(TaskCenterActivity.newIntent(this));
        }

        // Removing before finishing keeps isRootActivity and the marker handlers consistent while
        // the activity is finishing.
        activityStack.remove(activity);
        if (!activity.isFinishing())
            activity.finish();
    }

    /**
     * The root is the only instance left on the stack. A stack of two or more, or no stack at all,
     * gives false.
     */
    private boolean isRootActivity() {
        return activityStack != null && activityStack.size() == 1;
    }

    /**
     * A null or empty URL counts as not matching.
     */
    private boolean isDuibaUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("duiba"))
            return true;
        return false;
    }
}
