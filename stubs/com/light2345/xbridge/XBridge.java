package com.light2345.xbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the web bridge that lets a page call the app. The page calls
 * {@code XBridgeNative.call(message, callbackId)} with {@code message} a JSON object
 * {@code {"method": name, "params": {...}}}. The methods {@code goToLogin}, {@code isLogin},
 * {@code openUrlInNewWindow} (params {@code url}, {@code windowArgs}) and
 * {@code getPublicUserInfo} go to the matching {@link PublicHandler} method; any other goes to
 * {@link PublicHandler#handlerCustom}. Answers reach the page as
 * {@code window.XBridgePage.onResponse(callbackId, data)}, and visibility changes as
 * {@code window.XBridgePage.onVisibleChanged(visible)}.
 */
public class XBridge {

    /** Name of the object the page calls. */
    public static final String JS_INTERFACE_NAME = "XBridgeNative";

    private static final String TAG = "XBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsonProcessor jsonProcessor;
    private boolean debug;
    private WeakReference<WebView> webViewRef;

    public void setJsonProcessor(JsonProcessor processor) {
        this.jsonProcessor = processor;
    }

    /** Logs every call and answer when on. */
    public void enableDebug(boolean enable) {
        this.debug = enable;
    }

    /**
     * Lets the page of {@code webView} call {@code handler}. A {@link PublicHandler} is reached
     * through the protocol above; any other object is given to the page as it is, under the same
     * name.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    public void registerHandler(WebView webView, Object handler) {
        if (webView == null || handler == null) {
            return;
        }
        webViewRef = new WeakReference<WebView>(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        if (handler instanceof PublicHandler) {
            webView.addJavascriptInterface(new Entry(webView, (PublicHandler) handler), JS_INTERFACE_NAME);
        } else {
            webView.addJavascriptInterface(handler, JS_INTERFACE_NAME);
        }
    }

    /** Tells the page whether it is visible to the user. */
    public void onVisibleChanged(boolean visible) {
        runScript(webViewRef == null ? null : webViewRef.get(),
                "window.XBridgePage&&window.XBridgePage.onVisibleChanged&&window.XBridgePage.onVisibleChanged("
                        + visible + ");");
    }

    private void respond(WebView webView, String callbackId, String data) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        if (debug) {
            Log.d(TAG, "<-- " + callbackId + " " + data);
        }
        runScript(webView, "window.XBridgePage&&window.XBridgePage.onResponse&&window.XBridgePage.onResponse("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data) + ");");
    }

    private void runScript(final WebView webView, final String script) {
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private String userInfoJson(H5UserInfo info) {
        if (info == null) {
            return "{}";
        }
        if (jsonProcessor != null) {
            String json = jsonProcessor.toJsonString(info);
            if (json != null) {
                return json;
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("passId", info.passId);
            object.put("nick", info.nick);
            object.put("profilePhoto", info.profilePhoto);
            object.put("extra", info.extra);
        } catch (JSONException e) {
            // the keys are fixed and non-null
        }
        return object.toString();
    }

    /** The object the page calls. */
    private class Entry {
        private final WeakReference<WebView> webView;
        private final PublicHandler handler;

        Entry(WebView webView, PublicHandler handler) {
            this.webView = new WeakReference<WebView>(webView);
            this.handler = handler;
        }

        @JavascriptInterface
        public void call(final String message, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message, callbackId);
                }
            });
        }

        private void dispatch(final String message, final String callbackId) {
            final WebView view = webView.get();
            if (view == null) {
                return;
            }
            if (debug) {
                Log.d(TAG, "--> " + message);
            }
            Context context = view.getContext();
            JSONObject call;
            try {
                call = new JSONObject(message == null ? "" : message);
            } catch (JSONException e) {
                Log.w(TAG, "bad call: " + message);
                return;
            }
            String method = call.optString("method");
            JSONObject params = call.optJSONObject("params");
            if ("goToLogin".equals(method)) {
                handler.goToLogin(context, params);
            } else if ("isLogin".equals(method)) {
                respond(view, callbackId, String.valueOf(handler.isLogin(context, params)));
            } else if ("openUrlInNewWindow".equals(method)) {
                String url = params == null ? null : params.optString("url", null);
                JSONObject windowArgs = params == null ? null : params.optJSONObject("windowArgs");
                if (!TextUtils.isEmpty(url)) {
                    handler.openUrlInNewWindow(context, url, windowArgs);
                }
            } else if ("getPublicUserInfo".equals(method)) {
                respond(view, callbackId, userInfoJson(handler.getPublicUserInfo(context, params)));
            } else {
                handler.handlerCustom(context, message, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        respond(view, callbackId, data);
                    }
                });
            }
        }
    }
}
