/*
 * WebChromeClient that passes each received page title to a TitleListener it holds only weakly.
 */
package com.rendador;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class TitleChromeClient extends WebChromeClient{

    private WeakReference<TitleListener> listenerRef;

    public interface TitleListener{
        void onTitleReceived(String title);
    }

    /**
     * The listener is held weakly, so the caller must keep it strongly reachable or titles stop
     * being delivered.
     */
    public TitleChromeClient(TitleListener listener){
        listenerRef= new WeakReference<TitleListener>(listener);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);

        // Titles that arrive after the listener has been garbage-collected are dropped quietly.
        if(listenerRef!=null){
            TitleListener listener= listenerRef.get();
            if(listener!=null){
                listener.onTitleReceived(s);
            }
        }
    }
}
