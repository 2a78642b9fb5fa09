/*
 * Shows a title and a web page in a WebView, both taken from intent extras. The static launchers
 * build that intent for either the privacy statement or the license agreement. When no address is
 * given, they pick one of two fixed help pages depending on PrivacyFlags.cleanVersion. WebViewUtil
 * sets up the WebView before loading and releases it in onDestroy.
 */
package com.zendevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.PrivacyFlags;
import com.zendevan.R;
import com.zendevan.util.TitleBar;
import com.zendevan.util.WebViewUtil;

public class PrivacyProlicyActivity extends ImmersiveActivity {

  private WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview_belongto_uc2345);

    TitleBar titleBar = findViewById(R.id.title_bar);
    webView = findViewById(R.id.webView);

    titleBar.setTitle(getIntent().getStringExtra("key_titlebar_title"));

    WebViewUtil.setupWebView(webView);
    String url = getIntent().getStringExtra("key_webview_url");
    // A missing or empty address leaves the page blank instead of loading anything.
    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the WebView once the activity is torn down.
    WebViewUtil.destroyWebView(webView);
  }

  public static void launchPrivacyStatement(Context context) {
    // Passing null makes openPrivacyStatement choose the default page.
    openPrivacyStatement(context, null);
  }

  public static void openPrivacyStatement(Context context, String webViewUrl) {
    // A null context does nothing.
    if (context != null) {
      Intent intent = new Intent(context, PrivacyProlicyActivity.class);
      intent.putExtra("key_titlebar_title", context.getString(R.string.user_privacy_statement));
      // The caller's address wins; only an empty or null one falls back to the page chosen by
      // cleanVersion.
      if(TextUtils.isEmpty(webViewUrl)){
        if (PrivacyFlags.cleanVersion){
          webViewUrl = "http://help.example/clean_secret.html";
        }else {
          webViewUrl = "http://help.example/secret.html";
        }
      }
      intent.putExtra("key_webview_url", webViewUrl);
      context.startActivity(intent);
    }
  }

  /**
   * Unlike openLicenseAgreement, this always uses the default page for the current cleanVersion
   * setting.
   */
  public static  void launchLicenseAgreement(Context context) {
    if (context != null) {
      Intent intent = new Intent(context, PrivacyProlicyActivity.class);
      intent.putExtra("key_titlebar_title", context.getString(R.string.user_license_agreement));
      if (PrivacyFlags.cleanVersion){
        intent.putExtra("key_webview_url", "http://help.example/clean_agree.html");
      }else {
        intent.putExtra("key_webview_url", "http://help.example/agreement.html");
      }
      context.startActivity(intent);
    }
  }

  public static void openLicenseAgreement(Context context, String webViewUrl) {
    if (context != null) {
      Intent intent = new Intent(context, PrivacyProlicyActivity.class);
      intent.putExtra("key_titlebar_title", context.getString(R.string.user_license_agreement));
      if(TextUtils.isEmpty(webViewUrl)){
        if (PrivacyFlags.cleanVersion){
          webViewUrl = "http://help.example/clean_agree.html";
        }else {
          webViewUrl = "http://help.example/agreement.html";
        }
      }
      intent.putExtra("key_webview_url", webViewUrl);
      context.startActivity(intent);
    }
  }
}
