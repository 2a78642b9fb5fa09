/*
 * Holds the Android-side state and the JavaScript bridge for a topic WebView page, while
 * subclasses supply the lifecycle hooks and register a JsInterface subclass under a script name.
 * The hosting screen reports each page start through onPageStarted, which records the first host
 * seen. getUserInfo, and refreshUserInfo through it, hand account data to the page only while it
 * stays on that host. login, closePage, clearHistory and gotoBindPhone hand their work to
 * BackgroundExecutor and recheck state when it runs. destroy sets destroyed and drops the
 * listener, after which this class pushes no more script into the WebView.
 */
package com.melrevik.ui.topic.manager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.melrevik.library.http.CommonParams;
import com.melrevik.library.security.SecJob;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.rendador.BackgroundExecutor;
import com.rendador.DebugLogger;
import com.rendador.EventLogger;
import com.rendador.ShareResult;
import com.rendador.StringCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 专题页JS管理基类
 */

public abstract class BaseJsManager {
    /**
     * Status labels in a fixed order; initLabelIndex maps each one to its array position, so the
     * first label is index 0 and the last is 10.
     */
    protected static final String[] statusNames = new String[] {
        "下载", "等待中", "暂停", "直接下载", "继续",
        "重试", "检测中", "安装中", "升级", "安装", "打开"
    };

    protected FragmentActivity activity;
    protected WebView webView;
    protected DownloadManager2 downloadManager;
    protected DataCenter dataCenter;
    protected int type;

    /**
     * Filled once in the constructor from statusNames; a repeated label would keep its later
     * index, but the array has none.
     */
    protected HashMap<String, Integer> labelIndexMap = new HashMap<>();
    /**
     * Receives the referer, screen and flush calls from the bridge; it is null before setListener
     * and after destroy, so every use checks it first.
     */
    protected EventLogger listener;
    /**
     * Set by destroy and never cleared; checked before each script push and inside the posted
     * bridge tasks.
     */
    protected boolean destroyed = false;

    public final AtomicBoolean active;
    /**
     * Script text set from the page by doLoadJsAction and run by executePendingScript; it is not
     * cleared after running.
     */
    private String pendingScript;
    /** Host of the first page this manager saw start, the one the app opened. */
    private volatile String openedHost;
    /**
     * Written on the UI thread by onPageStarted and read by bridge calls on another thread, hence
     * volatile, like openedHost.
     */
    private volatile String pageHost;

    public BaseJsManager(FragmentActivity activity, WebView webView, int type) {
        this.activity = activity;
        this.webView = webView;
        this.downloadManager = DownloadManager2.getInstance();
        this.dataCenter = DataCenter.getInstance();
        this.type = type;
        initLabelIndex();
        active = new AtomicBoolean(false);
    }

    public void setListener(EventLogger listener) {
        this.listener = listener;
    }

    protected int getType() {
        return type;
    }

    private void initLabelIndex() {
        int labelLength = statusNames.length;
        for(int i = 0; i < labelLength; i ++) {
            labelIndexMap.put(statusNames[i], i);
        }
    }

    public void onState(int type) {

    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDownloadEvent(ShareResult result);

    public abstract void onUrlChanged(String url);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public void onStart() {

    }

    public void onRefresh() {

    }

    /**
     * Called on the UI thread as each page starts loading; the first one is the page the app
     * opened.
     */
    public void onPageStarted(String url) {
        // A null url, or one with no host, leaves pageHost null, so isOpenedHost is false until a
        // page with a host starts. Example: opening a page on host A sets both fields to A, and a
        // later link to host B sets pageHost to B while openedHost stays A.
        pageHost = url == null ? null : Uri.parse(url).getHost();
        // Only the first non-null host is kept; if the first page has no host, the next page that
        // has one becomes the opened host.
        if (openedHost == null) {
            openedHost = pageHost;
        }
    }

    /**
     * @return true while the page shown is on the host of the page the app opened, so the bridge
     * serves it and not a page that a link or script led to
     */
    protected boolean isOpenedHost() {
        // With no host recorded yet this returns false, so getUserInfo sends an empty object.
        return openedHost != null && openedHost.equals(pageHost);
    }

    /**
     * Hands the page the user as its getUserInfo call returns it (empty when signed out), through
     * the page's onUserInfo script when it has one.
     */
    public void refreshUserInfo() {
        if (webView != null && !destroyed) {
            // Reuses the bridge's getUserInfo so the same host check applies; quote turns the JSON
            // into a JavaScript string literal, so onUserInfo receives a string, not an object.
            String userInfo = JSONObject.quote(new JsInterface().getUserInfo());
            webView.loadUrl("javascript:if(window.onUserInfo){onUserInfo(" + userInfo + ")}");
        }
    }

    public void destroy() {
        listener = null;
        destroyed = true;
    }

    public void executePendingScript() {
        if(webView != null && !destroyed && !TextUtils.isEmpty(pendingScript)) {
            // The javascript: scheme runs the stored statements in the current page; because
            // pendingScript is kept, each call injects the script again.
            String js = "javascript:" + pendingScript;
            webView.loadUrl(js);
        }
    }

    public abstract void onRelease();

    class JsInterface {
        @JavascriptInterface
        public String encode(String data) {
            Gson gson = new Gson();
            Map<String, String> params = new ArrayMap<>();
            JSONObject jsonObject = null;

            try {
                if(!TextUtils.isEmpty(data)) {
                    jsonObject = new JSONObject(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty or malformed input falls back to an empty object, so the device info is still
            // sent.
            if(jsonObject == null) {
                jsonObject = new JSONObject();
            }

            String zsData = "";

            try {
                // Adds the device description under terminal, then passes the whole JSON through
                // SecJob with mode 1; if either step throws, zsData stays empty and the reply
                // still carries the SDK info.
                jsonObject.put("terminal", CommonParams.buildDeviceInfoJson());
                zsData = SecJob.transformString(AppContext.getContext(), jsonObject.toString(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.put("zsData", zsData);
            CommonParams.addSdkInfo(params);
            return gson.toJson(params);
        }


        @JavascriptInterface
        public void login() {
            // The work runs through BackgroundExecutor, not on the bridge thread; destroyed is
            // read when the task runs, so a manager destroyed in between opens nothing.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if(!destroyed) {
                        UserCenterManager.getInstance().openUserCenter();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getUserInfo() {
            Account account = Account.getExistedInstance();

            // Account data goes out only when a local account exists and the page is still on the
            // opened host; otherwise the page gets an empty JSON object.
            if(account.isLocalExisted() && isOpenedHost()) {
                return buildUserInfo();
            }

            JSONObject jsonObject = new JSONObject();
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void doLoadJsAction(String url) {
            if(!TextUtils.isEmpty(url)) {
                // Only http and https URLs yield a script; any other non-empty URL replaces the
                // pending script with an empty one, which executePendingScript skips. Nothing runs
                // until executePendingScript is called.
                pendingScript = buildLoadScript(url);
            }
        }

        @JavascriptInterface
        public void addRefererHeader(String url, String referer) {
            // Both strings must be non-empty and a listener must be set; the pair reaches logEvent
            // unchanged.
            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referer) && listener != null) {
                listener.logEvent(url, referer);
            }
        }

        @JavascriptInterface
        public void closePage() {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.flush();
                    }
                }
            });
        }

        @JavascriptInterface
        public void clearHistory() {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if(webView != null && !destroyed) {
                        webView.clearHistory();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setConfigParams(String params) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject config = new JSONObject(params);
                    // Only the platform key is read; other keys are ignored, and malformed JSON
                    // only prints a stack trace.
                    if (config.has("platform")) {
                        String platform = config.getString("platform");
                        if (listener != null) {
                            listener.logScreen(platform);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String decodeStr(String str) {
            // Expects a JSON object with a str key, and a missing key decodes optString's empty
            // default; empty input or any parse or decode failure returns an empty string.
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject object = new JSONObject(str);
                    return StringCodec.decode(object.optString("str"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @JavascriptInterface
        public void sendEvent(String event) {
            if (!TextUtils.isEmpty(event)) {
                try {
                    JSONObject object = new JSONObject(event);
                    StatisticReporter.onEvent(object.optString("event"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void goLogin() {
            // Unlike login, this runs directly on the bridge thread, ignores destroyed, and
            // returns early when an account is already signed in.
            Account account = Account.getExistedInstance();
            if (account.isLocalAccountLogin(AppContext.getContext())) {
                return;
            }
            UserCenterManager.getInstance().openUserCenter();
        }

        @JavascriptInterface
        public void gotoBindPhone() {
            // An existing local account gets the login page in this activity; without one the user
            // center opens instead.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        Account account = Account.getExistedInstance();
                        if (account.isLocalExisted()) {
                            UserCenterManager.getInstance().openLoginPage(activity);
                        } else {
                            UserCenterManager.getInstance().openUserCenter();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getZSVersion() {
            JSONObject info = new JSONObject();
            try {
                info.put("packageName", "com.androidmarket.dingzhi");
                info.put("versionName", "8.1");
                info.put("versionCode", 134);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info.toString();
        }

        private String buildLoadScript(String scriptUrl) {
            // For a script URL U, the result creates a script element, sets its src to U between
            // double quotes and appends it to document.body, so the page fetches and runs U.
            if(!TextUtils.isEmpty(scriptUrl) && URLUtil.isNetworkUrl(scriptUrl)) {
                StringBuilder js = new StringBuilder();
                js.append("var newscript = document.createElement(\"script\");");
                js.append("newscript.src=\"")
                    .append(scriptUrl)
                    .append("\";");
                js.append("document.body.appendChild(newscript);");
                return js.toString();
            }
            return "";
        }

    }

    /**
     * Reads seven account fields by numeric key into one JSON object and writes it to DebugLogger;
     * if a put throws, the fields added before it are still returned.
     */
    protected String buildUserInfo() {
        Account account = Account.getExistedInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("uid", account.getUserInfo(2, AppContext.getContext()))
                    .put("uname",account.getUserInfo(1, AppContext.getContext()))
                    .put("passid", account.getUserInfo(5, AppContext.getContext()))
                    .put("lastToken", account.getUserInfo(12, AppContext.getContext()))
                    .put("avatar", account.getUserInfo(6, AppContext.getContext()))

                    .put("regType", account.getUserInfo(7, AppContext.getContext()))
                    .put("phone",account.getUserInfo(4, AppContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLogger.info("JSManager", jsonObject.toString());
        return jsonObject.toString();
    }


}
