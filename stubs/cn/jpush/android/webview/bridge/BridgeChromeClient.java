package cn.jpush.android.webview.bridge;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the JPush SDK's chrome client: a plain WebChromeClient that keeps the bridge name
 * and class it was given.
 */
public class BridgeChromeClient extends WebChromeClient {

    private final String bridgeName;
    private final Class bridgeClass;

    public BridgeChromeClient(String bridgeName, Class bridgeClass, Object progressView, Object titleView) {
        this.bridgeName = bridgeName;
        this.bridgeClass = bridgeClass;
    }
}
