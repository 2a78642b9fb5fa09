package com.melrevik.ui.topic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.light2345.xbridge.H5UserInfo;
import com.light2345.xbridge.PublicHandler;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.widget.BridgeWebView2;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.rendador.EventLogger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridge between a topic web page and the app: answers the page's login and user questions and
 * tells the page about sign-in, download changes, screen results and back presses.
 */
public class TopicBridgeHandler extends PublicHandler {

    /**
     * True while the page handles back presses itself; then {@link #navigateBack()} is used
     * instead of going back in the web view.
     */
    public final AtomicBoolean canGoBack = new AtomicBoolean(false);

    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private BridgeWebView2 webView;
    private EventLogger host;
    private final int fromWhere;
    private boolean resumed;
    private boolean pageReady;
    /**
     * A refresh asked for while paused or before the page finished; sent on the next resume.
     */
    private boolean refreshPending;

    public TopicBridgeHandler(Fragment fragment, BridgeWebView2 webView, int fromWhere) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.webView = webView;
        this.fromWhere = fromWhere;
    }

    public TopicBridgeHandler(Activity activity, BridgeWebView2 webView, int fromWhere) {
        this.activityRef = new WeakReference<>(activity);
        this.webView = webView;
        this.fromWhere = fromWhere;
    }

    public void setFragment(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        if (fragment instanceof EventLogger) {
            host = (EventLogger) fragment;
        }
    }

    /**
     * The screen that is closed when the page asks to close.
     */
    public void setHost(EventLogger host) {
        this.host = host;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed && refreshPending) {
            refresh();
        }
    }

    private Activity getActivity() {
        if (fragmentRef != null && fragmentRef.get() != null) {
            return fragmentRef.get().getActivity();
        }
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void goToLogin(Context context, JSONObject params) {
        UserCenterManager.getInstance().showUnionLogin(getActivity(), false);
    }

    @Override
    public boolean isLogin(Context context, JSONObject params) {
        return Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext());
    }

    @Override
    public H5UserInfo getPublicUserInfo(Context context, JSONObject params) {
        if (!Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            return super.getPublicUserInfo(context, params);
        }
        H5UserInfo userInfo = new H5UserInfo();
        userInfo.passId = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        userInfo.nick = Account.getExistedInstance().getUserInfo(1, AppContext.getContext());
        userInfo.profilePhoto = Account.getExistedInstance().getUserInfo(6, AppContext.getContext());
        return userInfo;
    }

    /**
     * Custom calls from the page, a JSON object whose "method" names the call:
     * "jsCallJavaBackHandle" with "intercept" 1 or 0 turns the page's own back handling on or
     * off; "jsCallJavaCloseWebview" closes the screen.
     */
    @Override
    public void handlerCustom(Context context, String method, CallBackFunction callback) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(method);
            String name = json.optString("method");
            if ("jsCallJavaBackHandle".equals(name)) {
                canGoBack.set(json.optInt("intercept", 0) == 1);
            } else if ("jsCallJavaCloseWebview".equals(name)) {
                if (host != null) {
                    host.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the page handle a back press.
     */
    public void navigateBack() {
        callJs("backHandle", "{\"code\":200,\"type\":1}");
    }

    public void onPageComplete() {
        pageReady = true;
        callJs("initPage", null);
    }

    public void onSignedIn() {
        callJs("loginSuccess", null);
    }

    /**
     * Asks the page to read the download states again, at once when shown, else on the next
     * resume.
     */
    public void refresh() {
        if (!resumed || !pageReady) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        callJs("refreshDownloadState", null);
    }

    /**
     * Tells the page that the download of app changed.
     */
    public void handleDownloadStatus(App app) {
        if (app == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("packageName", app.packageName);
            data.put("softId", app.sid);
            data.put("fromWhere", fromWhere);
            callJs("downloadStatusChange", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            JSONObject result = new JSONObject();
            result.put("requestCode", requestCode);
            result.put("resultCode", resultCode);
            callJs("activityResult", result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the web view and the screens; later calls do nothing.
     */
    public void release() {
        webView = null;
        host = null;
        fragmentRef = null;
        activityRef = null;
    }

    private void callJs(String functionName, String data) {
        if (webView == null || !pageReady) {
            return;
        }
        webView.callHandler(functionName, data, null);
    }
}
