/*
 * Exposes a small JavaScript bridge to a WebView page under the name android. The page can ask
 * whether a package is installed, start a download from a URL, launch an app, or open a link in an
 * outside browser. The constructor registers the bridge at once, so the page can use it as soon as
 * the handler exists. The lifecycle callbacks inherited from BaseJsManager are left empty because
 * this handler keeps no state of its own.
 */
package com.melrevik.ui.topic.manager;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.ShareResult;

import java.net.URL;

public class MiniGameWebHandler extends BaseJsManager{


    public MiniGameWebHandler(FragmentActivity activity, WebView webView, int requestType) {
        super(activity, webView, requestType);
        initLabelIndex();
    }

    /**
     * 初始化配置
     */
    @SuppressLint("JavascriptInterface")
    public void initLabelIndex() {
        if (webView != null){
            // Page scripts reach this object as window.android; nothing is registered when the
            // base class left webView null.
            webView.addJavascriptInterface(new MiniGameJsInterface(), "android");
        }
    }

    /**
     * Methods marked with JavascriptInterface are called on the WebView's JavaScript thread, not
     * the UI thread.
     */
    class MiniGameJsInterface  {

        @JavascriptInterface
        public void CheckInstall(final String packageName){
            if (webView == null) return;
            // The install check runs on the calling thread. The reply goes through webView.post
            // because loadUrl must run on the WebView's own thread, and webView is checked again
            // when that runs.
            final boolean installed = DataCenter.from(AppContext.getContext()).isInstalled(packageName);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null)
                        webView.loadUrl("javascript:CheckInstall_Return("+ (installed?1:0) +")");
                }
            });
        }

        @JavascriptInterface
        public void InstallAPP(String url){
            // Nothing is downloaded unless the base-class isOpenedHost check passes.
            if (!isOpenedHost()) return;
            try {
                App app = new App();
                app.url = url;
                // An unparseable URL throws here and is caught below, so no download starts and no
                // toast is shown.
                URL u = new URL(url);
                app.sid = 0-1000;
                app.title = u.getAuthority();
                app.packageName = url;
                DownloadManager2.getInstance().startDownload(new App[]{app});
                ToastUtil.show("正在下载中");
                StatisticReporter.onEvent("xq_game_minigame_download");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void OpenAPP(String packageName){
            NetworkUtil.launchApp(activity,packageName);
        }

        @JavascriptInterface
        public void Browser(String url){
            if (activity != null){
                // Sends an ACTION_VIEW intent with the BROWSABLE category; if no app can handle
                // it, the failure is only logged.
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDownloadEvent(ShareResult result) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {

    }
}
