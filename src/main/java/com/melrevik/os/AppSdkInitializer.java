/*
 * Starts the app's third-party SDKs: an anti-cheat client, ad mediation, a second "planet" SDK,
 * permissions, the user SDK, an intent interceptor, statistics and the WebView config. The static
 * flags are the shared state. sdkInitialized and mobileAdsReady are each set by a separate success
 * callback, and initPlanet does its work only after both are set, in either order.
 * interactiveEnabled is a one-shot request: set it with setInteractiveEnabled before the ad SDK
 * reports success, and registerInteractive then consumes it. webConfigInitialized makes
 * initWebConfig run at most once.
 */
package com.melrevik.os;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melrevik.os.interceptor.BDIntentInterceptor;
import com.melrevik.library.ui.widget.BridgeWebView2;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.account.AccountSdkCallbacks;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.util.AppSettings2;
import com.galdetix.ads.MobileAds;
import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.EventReporter;
import com.galdetix.epermission.EPermission;
import com.galdetix.magician.api.MagicianAPI;
import com.galdetix.magician.listener.StatisticListener;
import com.galdetix.magician.loader.api.MagicianCompat;
import com.planet.light2345.bigdatasdk.ReportSDKClient;
import com.planet2345.sdk.InitCallback;
import com.planet2345.sdk.PlanetManager;
import com.rendador.AppChannelInfo;
import com.rendador.AppContextProvider;
import com.rendador.BackgroundExecutor;
import com.rendador.DebugLogger;
import com.rendador.PlanetSdkManager;
import com.rendador.StarNewsManager;
import com.rendador.WebViewConfig;
import com.rendador.WebViewFactory;
import com.we.config.BusinessConfig;
import com.zendevan.UserSdk;
import com.we.interfaces.OnMInteractiveListener;
import com.we.interfaces.SdkInitListener;
import com.we.model.InteractiveModel;
import com.we.model.InteractiveParams;
import com.we.protocal.MobAdConfigure;

import org.json.JSONObject;

public class AppSdkInitializer {
    /**
     * Set only on the background executor after the ad SDK reports success; read by initSdks,
     * initPlanet and isSdkInitialized.
     */
    private static boolean sdkInitialized;
    /**
     * Set by the PlanetSdkManager init callback, not by the ad SDK.
     */
    private static boolean mobileAdsReady;
    private static boolean webConfigInitialized;
    /**
     * Cleared inside registerInteractive, so each request is acted on at most once.
     */
    private static boolean interactiveEnabled;

    /**
     * May be called more than once: a failed init leaves its flag false, so a later call retries
     * that SDK.
     */
    public static void initSdks() {
        if (!sdkInitialized) {
            AntiCheatClient.init(false, AppContext.get(), new EventReporter() {
                public void onReport(JSONObject object) {
                    StatisticReporter.report(object);
                }
            });
            initAds(AppContext.get(), new SdkInitListener() {
                public void onSuccess() {
                    BackgroundExecutor.post(new Runnable() {
                        public void run() {
                            // Set before initPlanet is called, so if the planet SDK is already
                            // ready, the guarded init runs right here.
                            sdkInitialized = true;
                            initPlanet();
                            StarNewsManager.initAdSdks();
                            registerInteractive();
                        }
                    });
                }

                // Nothing is recorded on failure; sdkInitialized stays false.
                public void onFail() {
                }
            });
        }
        // This branch is independent of the ad branch and still runs when the ad SDK is already
        // initialized.
        if (AppSettings2.isPlanetEnabled()) {
            if (!mobileAdsReady) {
                PlanetSdkManager.getInstance().init(new InitCallback() {
                    public void onSuccess() {
                        mobileAdsReady = true;
                        // Whichever callback arrives second triggers the real init. For example,
                        // if ads succeed first, initPlanet there finds mobileAdsReady false and
                        // does nothing; when this callback later sets it true, both flags hold and
                        // initMobileAds runs.
                        initPlanet();
                    }

                    public void onFailed() {
                    }
                });
            }
        }
    }

    /**
     * Runs on every ad success callback. A listener is registered each time, and any
     * "action_login" event opens the bind-phone screen.
     */
    private static void registerInteractive() {
        InteractiveModel.registerInteractiveListener(new OnMInteractiveListener() {
            public void onInteractive(String action) {
                if ("action_login".equals(action)) {
                    UserCenterManager.getInstance().showBindPhone();
                }
            }
        });
        if (interactiveEnabled) {
            // The request is cleared before the checks, so it is consumed even when no id or phone
            // is present and nothing is sent.
            AppSdkInitializer.setInteractiveEnabled(false);
            // The value read with index 5 is sent as the pass id, with code 200.
            String pid = Account.getExistedInstance().getUserInfo(5, AppContext.get());
            // Info is pushed only when the account has a non-empty id and a phone.
            if (!TextUtils.isEmpty(pid) && Account.getExistedInstance().hasPhone(AppContext.get())) {
                InteractiveParams params = new InteractiveParams();
                params.setCode(200);
                params.setPassId(pid);
                InteractiveModel.setInteractiveInfo(params);
            }
        }
    }

    /**
     * Registers every splash, reward, interstitial and media id and sets the business channels,
     * then calls MobileAds.init last. The given listener receives the init result.
     */
    private static void initAds(Context applicationContext, SdkInitListener sdkInitListener) {
        // Live tasks are only switched off here, never on; lock news is always switched off.
        if (!AppSettings2.isLiveTaskEnabled()) {
            BusinessConfig.setLiveTaskState(false);
        }
        BusinessConfig.setLockNewsState(false);
        MobAdConfigure.addSplashGdtAd("GDT_APP_ID", "GDT_SPLASH_POS_ID");
        MobAdConfigure.addSplashBaiduAd("BAIDU_APP_ID", "BAIDU_SPLASH_AD_ID");
        MobAdConfigure.addSplashApiAd("API_SPLASH_APP_ID", "API_SPLASH_AD_ID");
        MobAdConfigure.addSplashCsjAd("CSJ_APP_ID", "CSJ_SPLASH_CODE_ID");
        MobAdConfigure.addKsMediaId(applicationContext, "KS_APP_ID");
        MobAdConfigure.addRewardApiAd("API_REWARD_AD_ID");
        MobAdConfigure.addRewardCsjAd("CSJ_APP_ID", "CSJ_REWARD_CODE_ID");
        MobAdConfigure.addRewardGdtAd("GDT_APP_ID", "");
        MobAdConfigure.addRewardSigMobAd("SIGMOB_REWARD_PLACEMENT_ID");
        MobAdConfigure.addRewardKsAd("KS_APP_ID", "KS_REWARD_POS_ID");
        BusinessConfig.setChannelId("shouzhu_pubai");
        // The same AppChannelInfo channel also goes to ReportSDKClient below.
        BusinessConfig.setUmengChannel(AppChannelInfo.getChannel());
        MobAdConfigure.addGdtMediaId(applicationContext, "GDT_APP_ID");
        MobAdConfigure.addBdMediaId(applicationContext, "BAIDU_APP_ID");
        MobAdConfigure.addCsjMediaId(applicationContext, "CSJ_APP_ID");
        MobAdConfigure.addInterstitialAdId("API_INTERSTITIAL_AD_ID");
        MobAdConfigure.addSigMobMediaId(applicationContext, "SIGMOB_APP_ID", "SIGMOB_APP_KEY");
        ReportSDKClient.setAppChannel(AppChannelInfo.getChannel());
        MobileAds.init(applicationContext, false, sdkInitListener, false);
    }

    // Runs only once both the ad SDK and the planet SDK have finished initializing.
    private static void initPlanet() {
        if (sdkInitialized && mobileAdsReady) {
            // Passes the user info read with index 4.
            PlanetManager.getInstance().initMobileAds(AppContext.get(), Account.getExistedInstance().getUserInfo(4, AppContext.get()));
        }
    }

    public static void initEpermission(Application application) {
        // A null application means no permission setup at all.
        if (application == null) {
            return;
        }
        EPermission.setDebugEnabled(false);
        EPermission.setStatEnabled(true);
        EPermission.init(application);
    }

    /**
     * Starts the user SDK (the account screens and the passport requests) with the app's ids and
     * registers the app's callbacks, through which its logins reach the app.
     */
    public static void initUserSdk(Application application) {
        // With a null application, no callbacks are registered.
        if (application == null) {
            return;
        }
        AccountSdkCallbacks.register(application, "USER_SDK_APP_ID", new UserSdk.Builder()
                .setQqAppId("QQ_APP_ID")
                .setWxAppId("WX_APP_ID")
                .setWxLoginEnabled(true)
                .setUcKey("USER_SDK_UC_KEY")
                .setVersion("8.1"));
    }

    public static void registerIntentInterceptor() {
        // Every intent seen by MagicianCompat goes through BDIntentInterceptor.
        MagicianCompat.registerIntentInterceptor(new BDIntentInterceptor());
    }

    public static void setMagicianStatistics() {
        MagicianAPI.getInstance().setStatisticListener(new StatisticListener() {
            @Override
            public void onEvent(String s) {
                // Events go straight to StatisticReporter; errors are only logged, and only when
                // non-empty.
                StatisticReporter.report(s);
            }

            @Override
            public void onError(String s) {
                if (!TextUtils.isEmpty(s)) {
                    DebugLogger.error("Magician", "magician error: " + s);
                }
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void setInteractiveEnabled(boolean enabled) {
        interactiveEnabled = enabled;
    }

    public static void initWebConfig() {
        if (webConfigInitialized) {
            return;
        }
        // The flag is set before the config is built, so any later call returns at once.
        webConfigInitialized = true;
        // Turns caching off and fetches a single config URL. Every WebView the factory makes is a
        // BridgeWebView2.
        WebViewConfig config = new WebViewConfig.WebViewConfigBuilder().setCacheEnabled(false).setUrls(new String[]{"http://appstore.example/template/h5/clean/app-config.json"}).withDefaults().setCacheSize(12582912).setThreadCount(4).setWebViewFactory(new WebViewFactory() {

            @Override
            public WebView createWebView(Context context) {
                return new BridgeWebView2(context);
            }
        }).build();
        AppContextProvider.init(AppContext.get(), config);
    }
}
