package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.zxing.client.android.CaptureActivity;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.stubserver.StubServer;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.topic.RecomGameTopicListActivity;
import com.melrevik.ui.topic.TopicListActivity;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's shell around its tabs: the search bar's drawer, scanner and download
 * entrances, the notification codes it is opened with, and leaving it with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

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
    public void theSearchBarOpensTheDrawerTheScannerAndTheDownloads() throws Exception {
        Activity home = AppDriver.startToHome();
        home.findViewById(R.id.menu_left_layout).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the drawer slides in as frames are drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        String drawerTexts = AppDriver.texts(home.findViewById(R.id.left_menu));
        assertTrue(drawerTexts, drawerTexts.contains("[设置]"));

        ViewGroup bar = home.findViewById(R.id.search_bar);
        bar.getChildAt(bar.indexOfChild(home.findViewById(R.id.menu_right_layout)) - 1).performClick();
        assertEquals(CaptureActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.download_access).performClick();
        assertEquals(DownloadActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void screensHoldingOneListKeepItWhenRecreated() throws Exception {
        AppDriver.startToHome();
        for (Class<? extends FragmentActivity> screen : Arrays.asList(DownloadActivity.class,
                TopicListActivity.class, RecomGameTopicListActivity.class, TaskCenterActivity.class)) {
            FragmentActivity again = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).setup().recreate().get();
            AppDriver.settle();
            int placed = 0;
            for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
                if (fragment.getId() != 0) {
                    placed++;
                    assertTrue(screen.getSimpleName(), fragment.getView() != null && fragment.getView().isShown());
                }
            }
            assertTrue(screen.getSimpleName(), placed > 0);
        }
    }

    @Test
    public void notificationCodesReachTheirTargets() throws Exception {
        AppDriver.startToHome();
        Intent downloads = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)
                .putExtra("notification", 1);
        AppDriver.start(downloads);
        AppDriver.settle();
        assertEquals(DownloadActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        AppDriver.start(new Intent(downloads).putExtra("notification", 2));
        AppDriver.settle();
        assertEquals(UpdateAppActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        HomeTabActivity clean = (HomeTabActivity) AppDriver.start(new Intent(downloads).putExtra("notification", 8));
        AppDriver.settle();
        Fragment shown = null;
        for (Fragment fragment : clean.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isVisible() && fragment instanceof ManagementFragment) {
                shown = fragment;
            }
        }
        assertNotNull("code 8 opens the manage tab", shown);
    }

    @Test
    public void backWithNothingDownloadedAsksForASecondPress() throws Exception {
        Activity home = AppDriver.startToHome();
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        for (DownloadTask downloaded : engine.getHistoryTasks().values()) {
            engine.removeTask(downloaded);
        }
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_oncemore_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithADownloadedAppOffersItBeforeLeaving() throws Exception {
        Activity home = AppDriver.startToHome();
        App app = new App();
        app.sid = 1001;
        app.title = "Notebook Lite";
        app.packageName = "com.example.notebook";
        app.url = "http://download.example/apk/com.example.notebook.apk";
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        engine.download(false, true, new App[]{app});
        DownloadTask task = engine.getTask(app.url);
        for (int i = 0; i < 100 && !engine.getHistoryTasks().containsKey(app.url); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the download finished: " + task.status, engine.getHistoryTasks().containsKey(app.url));

        ShadowToast.reset();
        home.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        String offered = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offered, offered.contains("[Notebook Lite]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_dialog).performClick();
        assertTrue(home.isFinishing());
    }
}
