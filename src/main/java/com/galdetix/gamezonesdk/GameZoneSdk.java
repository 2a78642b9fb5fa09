/*
 * Static entry point that a host app uses to start and drive a web game container. init must run
 * first: it stores the Application and debug flag, then starts statistics, the step counter and
 * the download manager, which reads both values back through the getters. openGame launches
 * GameActivity, reloadGame and syncUser reach the live web view through GameViewHolder, and the
 * report methods log each reward-video ad event and forward it to the page through WebJsNotifier.
 * Other SDK classes read the stored login callback, JSON serializer and downloader through the
 * static getters.
 */
package com.galdetix.gamezonesdk;

import android.app.Application;
import android.content.Context;

import com.just.agentweb.AgentWebConfig;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.galdetix.gamezonesdk.game.view.GameWebView;
import com.galdetix.gamezonesdk.stepcounter.StepCounter;
import com.providers.downloads.DownloadManager;
import com.rendador.GameDownloader;
import com.rendador.GameDownloaderImpl;
import com.rendador.GameViewHolder;
import com.rendador.JsonSerializer;
import com.rendador.LoginManager;
import com.rendador.Preconditions;
import com.rendador.StatisticsReporter2;
import com.rendador.WebJsNotifier;

public class GameZoneSdk {
    /**
     * Starts true, so Logger prints even before init runs; init then overwrites it with the host's
     * choice.
     */
    private static boolean debugMode = true;
    private static LoginManager callback;
    private static JsonSerializer jsonProcessor;
    private static Application application;
    /**
     * Created when the class loads, so getCommonHelper returns a downloader even before init,
     * while the other fields stay null until init or their setters run.
     */
    private static GameDownloader commonHelper = new GameDownloaderImpl();


    public static void init(boolean debug, String channel, Application app) {
        Preconditions.checkNotNull("channel can not be null", channel);
        Preconditions.checkNotNull("application can not be null", app);
        application = app;
        debugMode = debug;
        StatisticsReporter2.init(channel);
        StepCounter.init(application);
        // Runs after application and debugMode are assigned, because initDownloader reads both
        // back through getApplication and isDebugMode.
        initDownloader();

        if (debug) {
            AgentWebConfig.debug();
        }
    }

    private static void initDownloader() {
        DownloadManager downloadManager = DownloadManager.getInstance(getApplication());
        downloadManager.initDownloadStatus();
        downloadManager.setDebug(isDebugMode());
    }

    public static void openGame(Context context, String url, boolean showTitleBar) {
        Preconditions.checkNotNull("url can not be null", url);
        Preconditions.checkNotNull("context can not be null", context);
        // fullScreen is passed as !showTitleBar, so showTitleBar false opens the page full screen
        // with the title bar hidden; back style 0 matches neither back-button style GameActivity
        // handles.
        GameActivity.start(url, !showTitleBar, 0, context);
    }

    public static void setCallback(LoginManager loginManager) {
        Preconditions.checkNotNull("call back can not be null!", loginManager);
        GameZoneSdk.callback = loginManager;
    }

    /**
     * The host's signed-in user changed: the open game page loads again and reads the user from
     * the host's {@link LoginManager}.
     */
    public static void syncUser() {
        reloadGame();
    }

    /**
     * Does nothing when no web view is registered in GameViewHolder, for example before any
     * GameFragment has created its view.
     */
    public static void reloadGame() {
        GameWebView webView = GameViewHolder.getInstance().getView();
        if (null != webView) {
            webView.reload();
        }
    }

    public static void setJsonProcessor(JsonSerializer serializer) {
        Preconditions.checkNotNull("jsonProcessor can not be null");
        GameZoneSdk.jsonProcessor = serializer;
    }

    public static void reportAdFail() {
        Logger.debug("GameZone.GAME", "onAdFail");
        // The page receives these exact status strings, so renaming one changes the event the page
        // sees.
        WebJsNotifier.notifyRewardVideoStatus("onAdFail");
    }

    public static void reportAdSuccess() {
        Logger.debug("GameZone.GAME", "onAdSuccess");
        WebJsNotifier.notifyRewardVideoStatus("onAdSuccess");
    }

    public static void reportVideoAdStartPlay() {
        Logger.debug("GameZone.GAME", "onVideoAdStartPlay");
        WebJsNotifier.notifyRewardVideoStatus("onVideoAdStartPlay");
    }

    public static void reportVideoAdFinish() {
        Logger.debug("GameZone.GAME", "onVideoAdFinish");
        WebJsNotifier.notifyRewardVideoStatus("onVideoAdFinish");
    }

    public static void reportAdClick() {
        Logger.debug("GameZone.GAME", "onAdClick");
        WebJsNotifier.notifyRewardVideoStatus("onAdClick");
    }

    public static void reportAdClose() {
        Logger.debug("GameZone.GAME", "onAdClose");
        WebJsNotifier.notifyRewardVideoStatus("onAdClose");
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static LoginManager getCallback() {
        return callback;
    }

    public static JsonSerializer getJsonProcessor() {
        return jsonProcessor;
    }

    public static Application getApplication() {
        return application;
    }

    public static GameDownloader getCommonHelper() {
        return commonHelper;
    }

}
