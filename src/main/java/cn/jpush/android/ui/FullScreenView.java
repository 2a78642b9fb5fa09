package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.data.PushMessage;

/**
 * Full screen page of a rich push message: a hidden title bar with a close action above a
 * WebView that shows the message's page.
 */
public class FullScreenView extends LinearLayout {

    private TextView titleBar;
    private WebView webView;
    private Context hostContext;
    private PushMessage pushMessage;

    public FullScreenView(Context context) {
        super(context);
        init(context);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleBar = new TextView(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTextColor(Color.BLACK);
        titleBar.setText("\u00d7");
        titleBar.setTextSize(22);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding / 2, padding, padding / 2);
        titleBar.setVisibility(GONE);
        titleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostContext instanceof PushActivity) {
                    ((PushActivity) hostContext).finishAndReturnToApp();
                }
            }
        });
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Binds the view to its host activity and the message it shows, and sets up the WebView.
     */
    public void initModule(Context context, PushMessage message) {
        hostContext = context;
        pushMessage = message;
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        webView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Shows the title bar with its close action. */
    public void showTitleBar() {
        titleBar.setVisibility(VISIBLE);
    }

    public boolean webviewCanGoBack() {
        return webView.canGoBack();
    }

    public void webviewGoBack() {
        webView.goBack();
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    /** Releases the WebView. */
    public void destory() {
        removeAllViews();
        webView.destroy();
    }
}
