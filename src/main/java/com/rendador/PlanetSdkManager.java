/*
 * Configures the PlanetManager SDK singleton once at startup and acts as the app-side bridge for
 * the SDK's callbacks. init registers four hooks before it starts the SDK: QR-code bitmap
 * generation, statistics forwarding to StatisticReporter, cookie errors turned into EventBus
 * events, and share requests routed to a ShareHelper. Each share request replaces the shared
 * shareHelper field. dismissShare and the activity-result forwarding then act on whichever helper
 * the latest share created. The hooks are set before planetManager.init, so they are already in
 * place when the SDK initialises.
 */
package com.rendador;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.event.XqCookieInvalidEvent;
import com.melrevik.util.QrCodeHelper;
import com.planet2345.common.PlanetCookieListener;
import com.planet2345.common.PlanetQrcodeCallBack;
import com.planet2345.common.PlanetShareCallBack;
import com.planet2345.common.PlanetShareListener;
import com.planet2345.common.PlanetShareType;
import com.planet2345.common.PlanetStatisticsListener;
import com.planet2345.sdk.InitCallback;
import com.planet2345.sdk.PlanetManager;
import com.statistic2345.WlbInfoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

public class PlanetSdkManager {
    private static volatile PlanetSdkManager instance;
    /**
     * Holds the helper from the most recent share request; it stays null until the SDK asks for a
     * share.
     */
    private ShareHelper shareHelper = null;
    private PlanetManager planetManager;

    private PlanetSdkManager() {
        planetManager = PlanetManager.getInstance();
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the second null check inside the lock stops two racing callers from each
     * creating one.
     */
    public static PlanetSdkManager getInstance() {
        if (instance == null) {
            synchronized (PlanetSdkManager.class) {
                if (instance == null) {
                    instance = new PlanetSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * AppContext.getContext() must be an Application instance, because it is cast for
     * planetManager.init and any other Context type throws ClassCastException.
     */
    public void init(InitCallback callback) {
        planetManager.setDebug(false);
        setupQrCode();
        setupStatistics();
        setupCookieListener();
        setupShareCallback();
        planetManager.setEncrypt(true);
        // Passes an empty string as the default argument to WlbInfoUtils.getWlbUUid.
        planetManager.setWuLingBangUuid(WlbInfoUtils.getWlbUUid(AppContext.getContext(), ""));
        planetManager.init((Application) AppContext.getContext(), 1, "xqsdk_ch_market_base", callback);
    }

    /**
     * Does nothing if no share has been requested yet.
     */
    public void dismissShare() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    private void setupQrCode() {
        planetManager.setQrcodeCallBack(new PlanetQrcodeCallBack() {
            @Override
            public Bitmap getQrCodeBitmap(String url, int width, int height) {
                return QrCodeHelper.createQrCode(url, width, height);
            }
        });
    }

    private void setupStatistics() {
        planetManager.setStatisticsListener(new StatisticsListener());
    }

    private void setupCookieListener() {
        planetManager.setCookieListener(new PlanetCookieListener() {
            @Override
            public void onError(int code, String msg) {
                // Only the error code goes into the event; the SDK's message text is dropped.
                XqCookieInvalidEvent event = new XqCookieInvalidEvent(code);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void setupShareCallback() {
        PlanetManager.getInstance().setShareCallBack(new PlanetShareCallBack() {
            @Override
            public void sharePic(Activity activity, final PlanetShareType shareType, File picFile, final PlanetShareListener listener) {
                // Returns without calling the listener at all, so the SDK gets no onStart, result
                // or error for a rejected request.
                if (activity == null || activity.isFinishing() || picFile == null) {
                    return;
                }
                // Replacing shareHelper here lets onActivityResult and dismissShare reach the
                // helper that is handling this share.
                shareHelper = new ShareHelper(activity);
                ShareCallback realCallback = null;
                // Adapts ShareHelper's callback to the SDK listener and echoes back the share
                // type. Errors reach the SDK as an empty Throwable with no detail; with no
                // listener, ShareHelper gets a null callback.
                if (listener != null) {
                    realCallback = new ShareCallback() {
                        @Override
                        public void onResult() {
                            listener.onResult(shareType);
                        }

                        @Override
                        public void onError() {
                            listener.onError(shareType, new Throwable());
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel(shareType);
                        }
                    };
                }
                // Maps the three supported share types to ShareHelper channel codes 1, 2 and 3;
                // any other type starts no share.
                if (shareType == PlanetShareType.WEIXIN) {
                    shareHelper.sharePic(1, picFile.getAbsolutePath(), realCallback);
                } else if (shareType == PlanetShareType.WEIXIN_CIRCLE) {
                    shareHelper.sharePic(2, picFile.getAbsolutePath(), realCallback);
                } else if (shareType == PlanetShareType.TENCENT) {
                    shareHelper.sharePic(3, picFile.getAbsolutePath(), realCallback);
                }
                // onStart runs after the share has been handed to ShareHelper, and it runs even
                // for share types that started nothing.
                if (listener != null) {
                    listener.onStart(shareType);
                }
            }

            @Override
            public void share(Activity activity, final PlanetShareType shareType, String title, String content, String url, String imgUrl, final PlanetShareListener listener) {
                // Same flow as sharePic, but a link share needs only a live activity; title,
                // content, url and imgUrl pass through unchecked.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                shareHelper = new ShareHelper(activity);

                ShareCallback realCallback = null;
                if (listener != null) {
                    realCallback = new ShareCallback() {
                        @Override
                        public void onResult() {
                            listener.onResult(shareType);
                        }

                        @Override
                        public void onError() {
                            listener.onError(shareType, new Throwable());
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel(shareType);
                        }
                    };
                }
                if (shareType == PlanetShareType.WEIXIN) {
                    shareHelper.shareLink(1, title, content, url, imgUrl, realCallback);
                } else if (shareType == PlanetShareType.WEIXIN_CIRCLE) {
                    shareHelper.shareLink(2, title, content, url, imgUrl, realCallback);
                } else if (shareType == PlanetShareType.TENCENT) {
                    shareHelper.shareLink(3, title, content, url, imgUrl, realCallback);
                }
                if (listener != null) {
                    listener.onStart(shareType);
                }
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Forwards only results with this request code, and only once a share has created
                // a helper.
                if (shareHelper != null && requestCode == 10103) {
                    shareHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }

    /**
     * Adapts SDK statistics to StatisticReporter and ignores the Context argument; the lifecycle
     * hooks do nothing.
     */
    private static class StatisticsListener implements PlanetStatisticsListener {
        @Override
        public void onEvent(Context ctx, String eventID) {
            trackEvent(eventID, null);
        }

        @Override
        public void onEvent(Context ctx, String eventID, Map<String, String> parameters) {
            trackEvent(eventID, parameters);
        }

        /**
         * Empty or null IDs are not reported. For example, eventID "SYAZ_01" with appName "foo"
         * reports both "xq_sdk_SYAZ_01" and "xq_sdk_foo_SYAZ_01".
         */
        private void trackEvent(String eventID, Map<String, String> parameters) {
            if (TextUtils.isEmpty(eventID)) {
                return;
            }
            // track general event
            StatisticReporter.report("xq_sdk_" + eventID);
            // track special event
            if (parameters != null && eventID.equals("SYAZ_01")) {
                String appName = parameters.get("appName");
                if (!TextUtils.isEmpty(appName)) {
                    StatisticReporter.report("xq_sdk_" + appName + "_SYAZ_01");
                }
            }
        }

        @Override
        public void onResume(Context ctx) {

        }

        @Override
        public void onPause(Context ctx) {

        }
    }
}
