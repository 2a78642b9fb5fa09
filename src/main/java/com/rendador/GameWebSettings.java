/*
 * AgentWeb settings for the game web view. The cache mode is chosen from the network state, and
 * any download listener AgentWeb supplies is replaced with GameDownloadListener. That listener
 * checks free storage and starts the download through the SDK's GameDownloader. It mirrors
 * progress to a notification and to the page through WebJsNotifier. On success it passes the file
 * path to the FileDeleter from GameSDKConfig, or to CacheCleaner when there is none.
 */
package com.rendador;

import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebListenerManager;
import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.Logger;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.game.view.GameWebView;

import java.lang.ref.WeakReference;

public class GameWebSettings extends AbsAgentWebSettings {

    @Override
    public WebSettings getWebSettings() {
        // The network check runs on every call: LOAD_DEFAULT when connected, LOAD_NO_CACHE when
        // not.
        WebSettings settings= super.getWebSettings();
        if(settings!=null){
            if(NetworkUtils.isNetworkConnected()){
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }else {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
        return settings;
    }




    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        
    }


    /**
     * The downloadListener passed in is not used; a GameDownloadListener bound to this webView is
     * registered in its place.
     */
    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        return super.setDownloader(webView, new GameDownloadListener(webView));
    }


    /**
     * 自定义webView 下载监听
     */
    public static class GameDownloadListener implements DownloadListener{

        /**
         * Starts at -1 so the first progress value, even 0, gets through. Every download started
         * through this listener shares the field.
         */
        private int lastProgress= -1;
        private GameDownloader downloader;
        /**
         * Held weakly so the listener doesn't keep the view alive. It stays null when the WebView
         * is not a GameWebView, and progress is then sent with a null host view.
         */
        private WeakReference<GameWebView> hostViewRef;

        GameDownloadListener(WebView webView){
            if(webView instanceof GameWebView){
                hostViewRef = new WeakReference<>((GameWebView) webView);
            }
            // When the SDK returns no downloader, onDownloadStart does only the storage check and
            // nothing else.
            downloader= GameZoneSdk.getCommonHelper();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Compares free bytes on the data partition with contentLength. With 50 MB free and an
            // 80 MB file, -1 is sent to the page and no download starts. A negative contentLength
            // always passes, because free space is never negative.
            if (ApkUtils.getAvailableStorage() < contentLength) {
                Logger.debugMessages("GameZone.GAME", "available size is less than download file");
                WebJsNotifier.sendDownloadProgress(getHostView(), url, -1);
                return;
            }


            if(downloader!=null){
                downloader.download(url, new DownloadCallback() {

                    // Set in onStart, one per download callback. If onStart never runs, the later
                    // callbacks skip the notification.
                    private DownloadNotification notification;

                    @Override
                    public void onStart() {
                        // The pool is keyed by url, and the notification shows the file name
                        // guessed from the URL, content disposition and MIME type.
                        notification= DownloadNotificationPool.getOrCreate(url);
                        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                        notification.showStart(fileName);
                    }

                    @Override
                    public void onProgress(int progress) {
                         // Forwards only values that changed, so the sequence 5, 5, 6 sends 5 and
                         // then 6, both to the page and to the notification.
                         if(progress!=lastProgress){
                             lastProgress= progress;
                             WebJsNotifier.sendDownloadProgress(getHostView(),url,lastProgress);

                             if(notification!=null){
                                 notification.updateProgress(progress);
                             }
                         }

                    }

                    @Override
                    public void onFail() {
                        if(notification!=null){
                            notification.cancel();
                        }
                        // -1 is the same value sent when storage is too low, so the page sees both
                        // cases alike.
                        WebJsNotifier.sendDownloadProgress(getHostView(),url,-1);
                    }

                    @Override
                    public void onSuccess(String filePath) {

                        if(notification!=null){
                            notification.cancel();
                        }

                        // The page gets 100 before the file is handed on, and even when the file
                        // path turns out to be empty.
                        WebJsNotifier.sendDownloadProgress(getHostView(),url,100);

                        if(!TextUtils.isEmpty(filePath)){
                            // A FileDeleter registered with GameSDKConfig takes priority;
                            // CacheCleaner is used only when none is set.
                            FileDeleter fileDeleter= GameSDKConfig.getInstaller();
                            if (fileDeleter != null) {
                                fileDeleter.delete(filePath);
                            } else {
                                Logger.debugMessages("GameZone.GAME", "host installer is null ,use default installer");
                                CacheCleaner.getInstance().delete(filePath);
                            }

                        }else{
                            Logger.debugMessages("GameZone.GAME", "download onComplete file path is empty");
                        }


                    }
                });
            }


        }

        private GameWebView getHostView(){
            if(hostViewRef!=null){
                return hostViewRef.get();
            }
            return null;
        }

    }

}
