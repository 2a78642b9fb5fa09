/*
 * Loads a native express ad into a given FrameLayout and reports show and click statistics keyed
 * by an integer type. loadAd returns without requesting when the container is null, the activity
 * is destroyed or ads are disabled in settings. The listener reaches the container and activity
 * through weak references and does nothing once either is cleared or destroyed. A non-null
 * AdCallback takes over visibility and show reporting on success, and hears about failure or
 * close. Without a callback, the helper shows the container and reports the show itself.
 */
package com.melrevik.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppSettings2;
import com.we.interfaces.NativeExpressListener;
import com.we.protocal.express.NativeExpressAd;
import com.we.protocal.express.NativeExpressAdConfig;

import java.lang.ref.WeakReference;

public class UnionAdHelper {
    public static void loadAd(final FrameLayout container, final Activity activity,
                              final int type, final AdCallback callback) {
        if (container == null || ActivityUtils.isActivityDestroyed(activity)
                || !AppSettings2.isAdEnabled()) {
            return;
        }
        // The listener holds the container and activity only weakly, so these references do not
        // keep them alive while the request is pending. Each listener method re-reads them and
        // stops if either is cleared.
        final WeakReference<FrameLayout> containerRef = new WeakReference<>(container);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        NativeExpressAdConfig config = new NativeExpressAdConfig.Builder()
                .setActivity(activity)
                .setAutoRequest(true)
                .setCloseBtn(true)
                .setAdSenseId(getAdSenseId())
                .setTitleColor("#1a1a1a")
                .setTitleSize(15)
                .build();
        NativeExpressAd nativeExpressAd = new NativeExpressAd();
        nativeExpressAd.loadNativeExpressAd(config, new NativeExpressListener() {
            @Override
            public void onAdShow(View view) {
                FrameLayout container = containerRef.get();
                if (container == null || ActivityUtils.isActivityDestroyed(activityRef.get())) {
                    return;
                }
                container.addView(view);
                // With a callback, making the container visible and reporting the show are left to
                // the caller, which can call the public reportShow.
                if (callback != null) {
                    callback.onAdLoaded(container);
                } else {
                    container.setVisibility(View.VISIBLE);
                    reportShow(type);
                }
            }

            @Override
            public void onAdClick() {
                reportClick(type);
            }

            @Override
            public void onAdFailed(String errMsg) {
                FrameLayout container = containerRef.get();
                if (container == null || ActivityUtils.isActivityDestroyed(activityRef.get())) {
                    return;
                }
                // Failure and close both hide the container and notify the callback the same way,
                // so AdCallback cannot tell them apart.
                container.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }

            @Override
            public void onAdClose() {
                FrameLayout container = containerRef.get();
                if (container == null || ActivityUtils.isActivityDestroyed(activityRef.get())) {
                    return;
                }
                container.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }
        });
    }

    public interface AdCallback {
        void onAdLoaded(FrameLayout container);

        void onAdDismissed();
    }

    private static void reportClick(int type) {
        String eventKey = null;
        // Type 2 maps to the clean event and type 1 to the memory-clean event. Any other type
        // leaves eventKey null, so nothing is reported. reportShow uses the same mapping.
        switch (type) {
            case 2:
                eventKey = "clean_business_unionad_click";
                break;
            case 1:
                eventKey = "manage_cleanmemory_business_unionad_click";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatisticReporter.report(eventKey);
        }
    }

    public static void reportShow(int type) {
        String eventKey = null;
        switch (type) {
            case 2:
                eventKey = "clean_business_unionad_show";
                break;
            case 1:
                eventKey = "manage_cleanmemory_business_unionad_show";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatisticReporter.report(eventKey);
        }
    }

    private static String getAdSenseId() {
        // An unset or empty setting falls back to the built-in ad sense id, since
        // TextUtils.isEmpty treats null and empty alike.
        String adSenseId = AppSettings2.getAdSenseIdSetting();
        if (TextUtils.isEmpty(adSenseId)) {
            adSenseId = "10060501";
        }
        return adSenseId;
    }
}
