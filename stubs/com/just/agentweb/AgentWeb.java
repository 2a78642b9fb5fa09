package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the agentweb library: puts a web view, a thin progress line and (after a failed
 * main-frame load) an error view into a parent, applies the settings and clients given to the
 * {@link AgentBuilder}, loads the address and forwards the host's lifecycle to the web view.
 */
public class AgentWeb {

    private final Context context;
    private final FrameLayout container;
    private final WebView webView;
    private final ProgressBar indicator;
    private final int errorLayoutId;
    private final int errorClickId;
    private View errorView;
    private final WebLifeCycle lifeCycle;

    private AgentWeb(AgentBuilder builder) {
        this.context = builder.context;
        this.webView = builder.webView != null ? builder.webView : new WebView(context);
        this.errorLayoutId = builder.errorLayoutId;
        this.errorClickId = builder.errorClickId;

        container = new FrameLayout(context);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.useIndicator) {
            indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics()));
            container.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height, Gravity.TOP));
            indicator.setVisibility(View.GONE);
        } else {
            indicator = null;
        }
        if (builder.parent != null) {
            ViewGroup.LayoutParams params = builder.parentLayoutParams != null ? builder.parentLayoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            builder.parent.addView(container, params);
        }

        if (builder.settings != null) {
            builder.settings.toSetting(webView);
            builder.settings.setDownloader(webView, null);
        }
        webView.setWebViewClient(new DefaultWebClient(builder.webViewClient, this,
                builder.interceptUnknownUrl, builder.openOtherPageWays));
        webView.setWebChromeClient(new AgentChromeClient(builder.webChromeClient, this,
                builder.permissionInterceptor));
        if (builder.settings != null) {
            builder.settings.bind(this);
        }

        lifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                destroy();
            }
        };
    }

    /** Starts building an AgentWeb for {@code fragment}. */
    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    /** Starts building an AgentWeb for {@code activity}. */
    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    /** Loads {@code url}. */
    public AgentWeb go(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
        return this;
    }

    /** Takes the web view out of its parent and destroys it. */
    public void destroy() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        container.removeView(webView);
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    void onProgress(int progress) {
        if (indicator == null) {
            return;
        }
        indicator.setProgress(progress);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    void onMainFramePageStarted() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    void onMainFrameError() {
        if (errorLayoutId == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(errorLayoutId, container, false);
            container.addView(errorView);
            View clickTarget = errorClickId != 0 ? errorView.findViewById(errorClickId) : null;
            (clickTarget != null ? clickTarget : errorView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /** Collects what the AgentWeb is made of. */
    public static class AgentBuilder {
        private final Context context;
        private ViewGroup parent;
        private ViewGroup.LayoutParams parentLayoutParams;
        private boolean useIndicator;
        private int indicatorColor;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private WebView webView;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private AbsAgentWebSettings settings;
        private int errorLayoutId;
        private int errorClickId;
        private PermissionInterceptor permissionInterceptor;

        AgentBuilder(Context context) {
            this.context = context;
        }

        /** The view the web page goes into. */
        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.parentLayoutParams = params;
            return this;
        }

        /** Shows a thin progress line of {@code color} while a page loads. */
        public AgentBuilder useDefaultIndicator(int color) {
            this.useIndicator = true;
            this.indicatorColor = color;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        /** Uses {@code view} instead of a new WebView. */
        public AgentBuilder setWebView(WebView view) {
            this.webView = view;
            return this;
        }

        /** Addresses of other apps are not loaded in the page. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        /** Layout shown when the page fails to load, and the view in it that retries. */
        public AgentBuilder setMainFrameErrorView(int layoutId, int clickId) {
            this.errorLayoutId = layoutId;
            this.errorClickId = clickId;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        /** Builds the AgentWeb into its parent. */
        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** A built AgentWeb before its first page. */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads {@code url} and hands over the AgentWeb. */
        public AgentWeb go(String url) {
            return agentWeb.go(url);
        }
    }
}
