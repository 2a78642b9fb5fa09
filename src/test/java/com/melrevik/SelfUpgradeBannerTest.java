package com.melrevik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.home.recommend.RecommendListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The quiet self-upgrade check at start: it reaches the upgrade server over https and the
 * recommend list shows the offered version as its upgrade banner.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeBannerTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        server.stop();
    }

    @Test
    public void theQuietCheckShowsTheOfferedVersionAsTheListsUpgradeBanner() throws Exception {
        home = AppDriver.startToHome();
        AppDriver.settle();

        // the check's URL is https://update.vendor.example/...: it arrives only through the tunnel
        boolean checked = false;
        for (RecordedRequest request : server.requests()) {
            checked |= "update.vendor.example".equals(request.host())
                    && "NormalDiffApiV3".equals(request.params().get("r"));
        }
        assertTrue(server.requests().toString(), checked);
        // the banner: the offered version and its update log
        String texts = AppDriver.texts(AppDriver.fragment(home, RecommendListFragment.class).getView());
        assertTrue(texts, texts.contains("[版本V8.1 --> V8.2]"));
        assertTrue(texts, texts.contains("[新版本：更快的下载，更准的更新提醒]"));

        // on Wi-Fi its button downloads the new version, though this app is installed
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View button = offerButton(AppDriver.fragment(home, RecommendListFragment.class).getView(), home.getPackageName());
        App offer = (App) button.getTag(R.id.download_item);
        button.performClick();
        AppDriver.settle();
        assertNotNull("the engine downloads the offer", DownloadManager2.getInstance(home).getTask(offer.url));
        boolean fetched = false;
        for (RecordedRequest request : server.requests()) {
            fetched |= "download.example".equals(request.host()) && request.path().endsWith("/com.melrevik.apk");
        }
        assertTrue(server.requests().toString(), fetched);
    }

    private static View offerButton(View view, String packageName) {
        Object app = view.getId() == R.id.tv_download ? view.getTag(R.id.download_item) : null;
        if (app instanceof App && packageName.equals(((App) app).packageName)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = offerButton(((ViewGroup) view).getChildAt(i), packageName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
