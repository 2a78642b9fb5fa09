package com.melrevik.ui.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog showing the page that lists an app's permissions.
 */
public class AppAuthorityDetailFragment extends DialogFragment {
    private static final String KEY_URL = "url";

    public static AppAuthorityDetailFragment newInstance(String url) {
        AppAuthorityDetailFragment fragment = new AppAuthorityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open inside the dialog.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
