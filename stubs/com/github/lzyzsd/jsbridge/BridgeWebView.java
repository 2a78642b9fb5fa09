package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the jsbridge library's web view: a WebView with JavaScript on that can call a
 * handler of the page. {@link #callHandler} runs
 * {@code window.JsBridgePage.handle(name, data, callbackId)} in the page; the page answers through
 * {@code JsBridgeNative.respond(callbackId, data)}, which reaches the call's
 * {@link CallBackFunction} on the main thread.
 */
public class BridgeWebView extends WebView {

    /** Name of the object the page answers through. */
    public static final String JS_INTERFACE_NAME = "JsBridgeNative";

    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), JS_INTERFACE_NAME);
    }

    /** Calls the page's handler {@code handlerName} with {@code data}; the answer goes to {@code callback}. */
    public void callHandler(final String handlerName, final String data, CallBackFunction callback) {
        String callbackId = "";
        if (callback != null) {
            synchronized (callbacks) {
                callbackId = "native_cb_" + (++nextCallbackId);
                callbacks.put(callbackId, callback);
            }
        }
        final String script = "window.JsBridgePage&&window.JsBridgePage.handle("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    @Override
    public void destroy() {
        synchronized (callbacks) {
            callbacks.clear();
        }
        removeJavascriptInterface(JS_INTERFACE_NAME);
        super.destroy();
    }

    /** The object the page answers through. */
    private class NativeSide {
        @JavascriptInterface
        public void respond(String callbackId, final String data) {
            final CallBackFunction callback;
            synchronized (callbacks) {
                callback = callbacks.remove(callbackId);
            }
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
