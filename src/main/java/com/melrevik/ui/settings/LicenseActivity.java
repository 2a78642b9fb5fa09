/*
 * Shows the license page named by the agree_url string in a WebView loaded without cache, handing
 * the WebView to UserAgentInfo for setup on create and teardown on destroy.
 */
package com.melrevik.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.rendador.UserAgentInfo;

public class LicenseActivity extends ImmersiveActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers resumes the layout, parsing and JavaScript timers of every WebView in
            // the process, not only this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserAgentInfo.destroy(webView);
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        UserAgentInfo.configure(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getString(R.string.agree_url);
        // If the URL resource is empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
