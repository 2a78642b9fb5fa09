/*
 * Configures, tears down and reflectively patches WebView instances. setupWebView applies display
 * and form settings, switches off the WebView's internal accessibility through
 * disableWebViewAccessibility, and enables JavaScript last. destroyWebView clears content,
 * detaches and destroys the view, and then releasePwdHandler nulls a reference held inside the
 * WebView's internal objects. Each reflective step catches and ignores its own failures.
 */
package com.zendevan.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        // A null view is ignored rather than reported.
        if (webView == null) return;
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);

        // setMixedContentMode exists only from API 21, hence the level check.
        if (Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // Accessibility is turned off before JavaScript is enabled; a failure there is swallowed
        // and setup continues.
        disableWebViewAccessibility(webView);
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * 销毁 webView
     *
     * @param webView
     */
    public static void destroyWebView(final WebView webView) {
        try {
            if (webView != null) {
                // Page content and history are cleared and JavaScript is disabled while the view
                // is still live. The view is then removed from its parent, so destroy() runs on a
                // detached view.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.loadUrl("about:blank");
                webView.removeAllViews();
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
                // The reflective release runs after destroy(). Any Throwable from this whole
                // sequence is printed and ignored.
                releasePwdHandler(webView);
            }
        } catch (Throwable e) {
            // 安全起见 不能 crash app
            e.printStackTrace();
        }
    }

    /**
     * 通过反射清除 mAwContents 中 mPwdHandler 持有的 mInstance / sInstance 引用
     *
     * @param webView
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void releasePwdHandler(@NonNull WebView webView) {
        // Walks the provider, then mAwContents, then mPwdHandler. Each lookup that fails or yields
        // null ends the method quietly, so on WebView builds without these fields nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Object aContents = null;
        try {
            Object wvp = WebView.class.getMethod("getWebViewProvider").invoke(webView);
            //noinspection DiscouragedPrivateApi
            Field mAwC = wvp.getClass().getDeclaredField("mAwContents");
            mAwC.setAccessible(true);
            aContents = mAwC.get(wvp);
        } catch (Throwable ignore) {
            // 安全起见 不能 crash app
        }
        if (aContents == null) return;
        Object handler = null;
        try {
            //noinspection DiscouragedPrivateApi
            Field mPwdHandler = aContents.getClass().getDeclaredField("mPwdHandler");
            mPwdHandler.setAccessible(true);
            handler = mPwdHandler.get(aContents);
        } catch (Throwable ignore) {
            // 安全起见 不能 crash app
        }
        if (handler == null) return;
        // If the mInstance field is absent, the catch tries sInstance instead, and a failure there
        // is ignored as well.
        try {
            //noinspection DiscouragedPrivateApi
            Field mDlgCtr = handler.getClass().getDeclaredField("mInstance");
            mDlgCtr.setAccessible(true);
            mDlgCtr.set(handler, null);
        } catch (Throwable ignore) {
            // 安全起见 不能 crash app
            try {
                //noinspection DiscouragedPrivateApi
                Field mDlgCtr = handler.getClass().getDeclaredField("sInstance");
                mDlgCtr.setAccessible(true);
                mDlgCtr.set(handler, null);
            } catch (Throwable ignore1) {
            }
        }
    }

    /**
     * 通过反射关闭 WebView 内部 AccessibilityManager 的辅助功能状态
     *
     * @param webView webView
     */
    private static void disableWebViewAccessibility(@NonNull WebView webView) {
        try {
            // API 17 reaches the accessibility manager through the provider's accessibility
            // injector. API 19 and up go through mAwContents and its mContentViewCore field. API
            // 18 and levels below 17 are skipped.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Object wvp = WebView.class.getMethod("getWebViewProvider").invoke(webView);
                //noinspection DiscouragedPrivateApi
                Method getAI = wvp.getClass().getDeclaredMethod("getAccessibilityInjector");
                boolean accessible = getAI.isAccessible();
                getAI.setAccessible(true);
                Object injector = getAI.invoke(wvp);
                // The method's original accessible flag is restored after the call.
                getAI.setAccessible(accessible);
                disableAccessibilityManager(injector);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Object wvp = WebView.class.getMethod("getWebViewProvider").invoke(webView);
                //noinspection DiscouragedPrivateApi
                Field mAwC = wvp.getClass().getDeclaredField("mAwContents");
                mAwC.setAccessible(true);
                Object content = mAwC.get(wvp);
                //noinspection DiscouragedPrivateApi
                Field mContentViewCore = content.getClass().getDeclaredField("mContentViewCore");
                mContentViewCore.setAccessible(true);
                disableAccessibilityManager(mContentViewCore.get(content));
            }
        } catch (Exception ignore) {
            // 安全起见 不能 crash app
        }
    }

    /**
     * Throws if mAccessibilityManager is missing, and the caller catches that. It first calls
     * setAccessibilityState(false); if that method cannot be found or invoked, it falls back to
     * the mIsEnabled field.
     */
    private static void disableAccessibilityManager(@NonNull Object injector) throws Exception {
        //noinspection DiscouragedPrivateApi
        Field mAM = injector.getClass().getDeclaredField("mAccessibilityManager");
        boolean isAccessible = mAM.isAccessible();
        mAM.setAccessible(true);
        Object am = mAM.get(injector);
        mAM.setAccessible(isAccessible);
        try {
            //noinspection DiscouragedPrivateApi
            Method setAS = am.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            isAccessible = setAS.isAccessible();
            setAS.setAccessible(true);
            setAS.invoke(am,false);
            setAS.setAccessible(isAccessible);
        } catch (Exception e) {
            // fall back to the mIsEnabled field
            //noinspection DiscouragedPrivateApi
            Field mIE = am.getClass().getDeclaredField("mIsEnabled");
            isAccessible = mIE.isAccessible();
            mIE.setAccessible(true);
            // The fallback writes mIsEnabled only below API 23; from API 23 on it makes no change.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mIE.set(am, false);
            }
            mIE.setAccessible(isAccessible);
        }
    }

}
