/*
 * Presenter for the launch navigation screen built from a pushed config. onViewReady loads a
 * PushNavigationState from preferences and either starts a countdown and shows the image, or hides
 * the ad and finishes; in both cases it then calls prefetchAdImage. The prefetch reads the pending
 * config stored under "receiveprepare" and downloads its image into Fresco's disk cache. When the
 * download finishes, it moves the config to "receivedone", the key PushNavigationState reads, so a
 * config prefetched now is shown on a later launch.
 */
package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.navigation.NavigationContract;

import org.json.JSONObject;

public class PushNavigationPresenter implements NavigationContract.NavigationPresenter {

    private NavigationContract.NavigationView view;

    private Activity activity;

    private PushNavigationState pushState;

    public PushNavigationPresenter(Activity activity, NavigationContract.NavigationView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void hideAuthorityTip() {
        // Both references are cleared here, so callbacks that use view must not run after this.
        view = null;
        activity = null;
    }

    @Override
    public void showAuthorityTip() {
    }

    @Override
    public void onViewReady() {
        pushState = PushNavigationState.create();
        if (pushState.isValid()) {
            // A showTime of 0 falls back to defaultShowTime; for example, showTime 0 with
            // defaultShowTime 3 starts a countdown of 3.
            int showTime = pushState.getShowTime();
            if (showTime == 0) {
                showTime = pushState.getDefaultShowTime();
            }
            view.startCountDown(showTime);
            view.showImage(pushState.getImgUrl(), pushState.hasLeaveButton(), pushState.getPushId());
        } else {
            view.hideAdView();
            view.finishNavigation();
        }
        // Prefetch navigation image in background for next user's startup .
        prefetchAdImage();
    }

    @Override
    public void onSkip() {
        view.finishNavigation();
    }

    @Override
    public void onImageClicked(int position) {
        // pushState is null until onViewReady has run, so clicks before that are ignored.
        if (pushState != null && pushState.isValid()) {
            if (pushState.isCanClick() && pushState.getTarget() != null) {
                // Only the notification extra 17 is forwarded. The reported event id is
                // push_click_ plus the push id, for example push_click_42.
                Intent intent = new Intent();
                intent.putExtra("notification", 17);
                view.forwardIntent(intent);
                String eventId = "push_click_" + pushState.getPushId();
                StatisticReporter.reportEvent(eventId);
            }
        }
    }

    /**
     * Prefetch ad image which be used at next launching time.
     */
    public static synchronized void prefetchAdImage() {
        // Returns early without a network connection and leaves receiveprepare in place, so a
        // later call can retry.
        if (!NetworkChecker.isAvailable(AppContext.getContext())) {
            return;
        }
        Context context = AppContext.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString("receiveprepare", null);
        if (TextUtils.isEmpty(json)) {
            // no config to be prefetched.
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String originImageUrl = jsonObject.optString("imgUrlNew", null);
            if (!TextUtils.isEmpty(originImageUrl)) {
                // The URL is rewritten before the request with the same marker replacement
                // PushNavigationState applies, so the cached image is fetched under the rewritten
                // URL.
                String imageUrl = resolveDomain(originImageUrl);
                ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
                DataSource<Void> dataSource = Fresco.getImagePipeline().
                        prefetchToDiskCache(imageRequest, null);
                dataSource.subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        // Only a finished data source promotes the config. The preference is read
                        // again here, so whatever is stored at that moment is what gets promoted.
                        if (dataSource.isFinished()) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
                            String json = preferences.getString("receiveprepare", null);
                            if (!TextUtils.isEmpty(json)) {
                                // Copy and removal go through one editor, so after apply the
                                // config sits under receivedone and no longer under
                                // receiveprepare.
                                preferences.edit().putString("receivedone", json).remove("receiveprepare").apply();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        // ignore.
                    }
                }, MainExecutor.getInstance());
            }
        } catch (Exception e) {
            // Malformed JSON and pipeline errors are logged and otherwise ignored.
            DebugLogger.error("NavigationPresenter", e);
        }
    }

    /**
     * Replaces every occurrence of _h_new with the navigation_dp string resource, unless that
     * resource is empty or equal to the marker. An empty URL yields an empty string.
     */
    private static String resolveDomain(String originUrl) {
        final String domainMarker = "_h_new"; // match the image marker
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        } else {
            Context context = AppContext.getContext();
            String domain = context.getString(R.string.navigation_dp);
            if (!TextUtils.isEmpty(domain) && !domainMarker.equals(domain)) {
                return originUrl.replace(domainMarker, domain);
            }
        }
        return originUrl;
    }
}
