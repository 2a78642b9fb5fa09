/*
 * Extends the jsbridge BridgeWebView and records when destroy has run, so holders can check
 * isDestroyed before using a torn-down instance.
 */
package com.galdetix.gamezonesdk.game.view;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class GameWebView extends BridgeWebView {
    private boolean destroyed = false;

    public GameWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
