package com.melrevik.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The web view of the bridge pages: a JS bridge web view the topic pages register their
 * handlers on.
 */
public class BridgeWebView2 extends BridgeWebView {

    public BridgeWebView2(Context context) {
        super(context);
    }

    public BridgeWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
