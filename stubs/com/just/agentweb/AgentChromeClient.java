package com.just.agentweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Part of the agentweb stand-in: passes the page's chrome calls to the app's own client, moves
 * the AgentWeb's progress line, and asks the {@link PermissionInterceptor} before a page gets
 * location, camera or microphone access.
 */
class AgentChromeClient extends WebChromeClient {

    private final WebChromeClient delegate;
    private final AgentWeb agentWeb;
    private final PermissionInterceptor permissionInterceptor;

    AgentChromeClient(WebChromeClient delegate, AgentWeb agentWeb, PermissionInterceptor interceptor) {
        this.delegate = delegate != null ? delegate : new WebChromeClient();
        this.agentWeb = agentWeb;
        this.permissionInterceptor = interceptor;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        agentWeb.onProgress(newProgress);
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        delegate.onReceivedIcon(view, icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        delegate.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (permissionInterceptor != null && permissionInterceptor.intercept(origin,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, "location")) {
            callback.invoke(origin, false, false);
            return;
        }
        delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (permissionInterceptor != null && permissionInterceptor.intercept(
                request.getOrigin() == null ? null : request.getOrigin().toString(),
                request.getResources(), "permission")) {
            request.deny();
            return;
        }
        delegate.onPermissionRequest(request);
    }
}
