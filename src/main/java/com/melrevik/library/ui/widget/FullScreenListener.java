package com.melrevik.library.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Host of a web page whose video can go full screen.
 */
public interface FullScreenListener {

    /** Shows the page's full screen view (e.g. a video) over the host. */
    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    /** Leaves full screen if it is shown. */
    void finishIfNotHandled();
}
