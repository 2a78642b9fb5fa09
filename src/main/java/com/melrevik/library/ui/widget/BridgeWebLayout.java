package com.melrevik.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A {@link WebLayout} showing a bridge web view, with a thin progress bar on top.
 */
public class BridgeWebLayout extends WebLayout {

    private ProgressBar progressBar;
    private boolean progressHidden;

    public BridgeWebLayout(Context context) {
        super(context);
        init(context);
    }

    public BridgeWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        progressBar.setVisibility(GONE);
    }

    @Override
    protected WebView createWebView(Context context) {
        return new BridgeWebView2(context);
    }

    @Override
    protected void onProgressChanged(int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 && !progressHidden ? VISIBLE : GONE);
        }
    }

    /**
     * Keeps the progress bar hidden from now on.
     */
    public void hideProgress() {
        progressHidden = true;
        progressBar.setVisibility(GONE);
    }

    /**
     * Steps back in the page history, like {@link #goBack()}.
     *
     * @return false when there is no earlier page
     */
    public boolean canGoBack() {
        return goBack();
    }
}
