/*
 * Hosts a bridge web layout and, when its view is a BridgeWebView2, registers a TopicBridgeHandler
 * with XBridge so the page can talk to native code. initWebView wires things in a fixed order:
 * handler, onWebViewReady hook, download listener, page-load callbacks, data observer, then the
 * initial URL. Subclasses hook in by overriding getLayoutId, the load hooks, onWebViewReady and
 * bindDownloadListener. Resume and pause are passed on to the handler. Download and update
 * notifications from DataCenter are forwarded to it as refreshes or status updates.
 */
package com.melrevik.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.light2345.xbridge.XBridge;
import com.melrevik.R;
import com.melrevik.library.ui.widget.BridgeWebLayout;
import com.melrevik.library.ui.widget.BridgeWebView2;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.model.event.SignInResultEvent;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.topic.manager.TopicBridgeHandler;
import com.rendador.DebugLogger;
import com.rendador.EventLogger;
import com.rendador.PageLoadListener;

import java.util.Map;

public class BridgeWebViewActivity extends ImmersiveActivity implements DataObserver, EventLogger {
    private static final String TAG = BridgeWebViewActivity.class.getCanonicalName();


    protected BridgeWebLayout webLayout;
    protected WebView webView;
    /**
     * Stays null when the layout's view is not a BridgeWebView2, so back handling then falls to
     * the layout alone.
     */
    private TopicBridgeHandler topicManager;

    private XBridge xBridge = new XBridge();


    /**
     * Subclasses may supply another layout, but it must contain R.id.web_layout for initWebView to
     * find the web view.
     */
    protected int getLayoutId() {
        return R.layout.activity_bridge_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initWebView, which looks up the web layout in this content view.
        setContentView(getLayoutId());
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webLayout.onResume();
        if (topicManager != null) {
            topicManager.setResumed(true);
        }
    }

    protected void initWebView() {
        webLayout = findViewById(R.id.web_layout);
        webView = webLayout.getWebView();

        // Without a web view the activity closes and skips all later wiring, including the
        // observer registration and the URL load.
        if (webView == null) {
            finish();
            return;
        }

        // Optional extra, false by default; the progress is hidden only when it is true.
        if (getIntent() != null && getIntent().getBooleanExtra("key_hide_progress", false)) {
            webLayout.hideProgress();
        }

        if (webView instanceof BridgeWebView2) {
            topicManager = new TopicBridgeHandler(BridgeWebViewActivity.this, (BridgeWebView2) webView, getDownPageFromIntent());
            xBridge.enableDebug(false);
            xBridge.registerHandler((BridgeWebView2) webView, topicManager);
            topicManager.setHost(this);
        }
        // Subclasses get this hook after the bridge handler is registered, but before the download
        // listener is bound and the initial URL loads.
        onWebViewReady();
        bindDownloadListener();

        // Only page start, finish and error reach the overridable hooks; the other callbacks do
        // nothing.
        webLayout.setOnPageLoadListener(new PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                onLoadStart();
            }

            @Override
            public void onPageFinished(String url) {
                onLoadFinish();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            }

            @Override
            public void onPageCommitVisible(WebView webView, String s) {

            }

            @Override
            public boolean shouldOverrideIntent(Intent intent) {
                return false;
            }

            @Override
            public void onPageError() {
                onLoadError();
            }

            @Override
            public void onPageLoading() {

            }

            @Override
            public Map<String, String> getExtraHeaders(String s) {
                // Null here means no extra headers are supplied for any URL.
                return null;
            }

            @Override
            public void onUnhandledScheme(String s) {

            }

            @Override
            public void onUrlChanged(String s) {

            }
        });

        // Paired with the unregister call in onDestroy, so updates stop when the activity is
        // destroyed.
        DataCenter.getInstance(AppContext.getContext()).registerObserver(this);

        // The first page comes from the "url" extra; with no extra or an empty one the view stays
        // blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void onLoadStart() {

    }

    protected void onLoadFinish() {

    }

    protected void onLoadError() {

    }

    protected void onWebViewReady() {

    }

    /**
     * 可继承 以子类绑定DownloadListener
     */
    protected void bindDownloadListener() {
        // By default any download request just closes the activity and downloads nothing;
        // subclasses override this method to act differently.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String s/*contentDisposition*/, String s1/*mimetype*/, long l/*contentLength*/) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        // The handler's back flag takes precedence and navigates inside the page. Otherwise the
        // activity finishes only when the layout has no history; if it does have history, this
        // method does nothing.
        if (topicManager != null && topicManager.canGoBack.get()) {
            topicManager.navigateBack();
        } else if (webLayout != null && !webLayout.canGoBack()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topicManager != null) {
            topicManager.setResumed(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the layout and superclass teardown, so no data callbacks reach a
        // destroyed activity.
        DataCenter.getInstance(AppContext.getContext()).unregisterObserver(this);
        webLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void flush() {
        finish();
    }

    public void onEventMainThread(SignInResultEvent event) {
        // Only a successful sign-in with a registered handler is forwarded.
        if (event.success && topicManager != null) {
            topicManager.onSignedIn();
        }
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        DebugLogger.debug(TAG, "update");
        if (data instanceof String) {
            // Only these two string keys trigger a refresh; other strings are ignored.
            if ("pref.add.new.download".equals(data) || "update_status_change".equals(data)) {
                topicManager.refresh();
            }
        } else if (data instanceof Pair) {
            try {
                Pair pair = (Pair) data;
                if (((String) pair.first).equals("pref.download.status.change") && topicManager != null) {
                    // Only a status message whose arg1 is 5 and that carries a non-null task
                    // passes that task's app to the handler.
                    int key = ((Message) pair.second).arg1;
                    if (key == 5) {
                        DownloadTask task = (DownloadTask) ((Message) pair.second).obj;
                        if (task != null) {
                            topicManager.handleDownloadStatus(task.app);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The EventLogger methods are empty here, so events sent through this activity are dropped
     * unless a subclass overrides them.
     */
    @Override
    public void logScreen(String screenName) {

    }

    @Override
    public void logEvent(String category, String action) {

    }

    @Override
    public void logEventWithExtra(String category, String action, String extra) {

    }
}
