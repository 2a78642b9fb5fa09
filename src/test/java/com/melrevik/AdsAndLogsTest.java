package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.StubServer;
import com.melrevik.util.AppSettings2;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.InterstitialAdManager;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.home.recommend.RecommendListFragment;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start page's ad settings kept from the server and a partner's splash without an ad; the
 * download log reaching the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndLogsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPartnerSplashKeptFromTheServerFallsThroughToHomeWithoutAnAd() throws Exception {
        AppDriver.startToHome().finish();
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        assertEquals("the server's settings are kept", 3000L, kept.getLong("key_request", 0L));
        // as a server naming a partner at an earlier start would have left them
        kept.edit().putString("key_partner", "guangdiantong").apply();
        while (AppDriver.nextStarted() != null) {
            // the first start's screens
        }

        Activity navigation = AppDriver.start(AppDriver.launcherIntent());
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        for (int i = 0; i < 3 && next == null; i++) {
            AppDriver.settle();
            next = AppDriver.nextStarted();
        }
        boolean noFill = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WlbStatistic")) {
            noFill |= item.msg.contains("startpage_guangdiantong_failure");
        }
        assertTrue("the partner's splash ran and had no ad", noFill);
        assertNotNull("the splash without an ad goes on", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFinishedDownloadIsLogged() throws Exception {
        Activity home = AppDriver.startToHome();
        App app = new App();
        app.sid = 1003;
        app.title = "Photo Frame";
        app.packageName = "com.example.photoframe";
        app.url = "http://download.example/apk/com.example.photoframe.apk";
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        engine.download(false, true, new App[]{app});
        for (int i = 0; i < 100 && !engine.getHistoryTasks().containsKey(app.url); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AppDriver.settle();
        List<Map<String, String>> logs = server.posted("apiLog", "addDownLog");
        assertTrue(logs.toString(), logs.toString().contains("com.example.photoframe"));
    }

    @Test
    public void theRecommendListsRowsAreSampledToTheExposureLog() throws Exception {
        Activity home = AppDriver.startToHome();
        // the rows bound once the start-up configuration has set the sampling rate
        RecyclerView list = AppDriver.find(AppDriver.fragment(home, RecommendListFragment.class).getView(),
                RecyclerView.class).get(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        List<Map<String, String>> logs = server.posted("apiLog", "addRecomSoftListExposureLog");
        assertTrue(logs.toString(), logs.toString().contains("\"packageName\":\"com.example.") && logs.toString().contains("\"rate\":1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theManageTabShowsTheServersActivityIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host has no native image library: Fresco keeps encoded images in Java buffers
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        Activity home = AppDriver.startToHome();
        UpdateCheckTest.tapManageTab(home);
        View icon = AppDriver.fragment(home, ManagementFragment.class).getView().findViewById(R.id.act_enter);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void anInterstitialWithoutAnAdEndsTheManagersTurn() throws Exception {
        AppDriver.startToHome().finish();
        while (AppDriver.nextStarted() != null) {
            // the start's screens
        }
        // as a server switching the home interstitial on would have left it
        AppSettings2.putSwitch("key_switch_insertion_screen", 1);
        InterstitialAdManager.show(1);
        assertTrue(InterstitialAdManager.isActive());

        Intent deeplink = AppDriver.nextStarted();
        ResolveInfo sdk = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deeplink, 0);
        AppDriver.start(deeplink.setClassName(sdk.activityInfo.packageName, sdk.activityInfo.name));
        AppDriver.settle();
        assertFalse("the ad stand-in had no ad", InterstitialAdManager.isActive());
    }
}
