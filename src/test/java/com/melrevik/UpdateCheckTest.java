package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.init.TaskService;
import com.melrevik.stubserver.StubServer;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.rendador.NotificationControllerImpl;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.widget.HomeBottomView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The update check the host's TaskService runs: three catalogue apps installed at older versions
 * are sent to the server, come back as updates, fill the manage row and the update list, whose
 * 升级 and 一键升级 buttons download them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class UpdateCheckTest {

    private static final String[][] INSTALLED = {
            {"com.example.notebook", "200", "Notebook Lite"},
            {"com.example.weather", "400", "Weather Now"},
            {"com.example.reader", "300", "Pocket Reader"},
    };

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        for (String[] app : INSTALLED) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.versionCode = Integer.parseInt(app[1]);
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.sourceDir = "/data/app/" + app[0] + ".apk";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            // as on a device, each installed app has an icon (the update notification shows them)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setApplicationIcon(app[0], new ColorDrawable(Color.BLUE));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCheckFillsTheManageRowAndTheListWhoseButtonsUpgrade() throws Exception {
        Activity home = AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        runTaskService("market.action.update");
        DataCenter dataCenter = DataCenter.getInstance(home);
        awaitCheck(dataCenter);
        String sent = null;
        for (Map<String, String> request : server.requests().stream().filter(r -> "getSoftListByUpdate".equals(r.params().get("d"))).map(r -> r.params()).toArray(Map[]::new)) {
            sent = request.get("packages");
        }
        assertNotNull(server.requests().toString(), sent);
        assertTrue(sent, sent.contains("{\"pn\":\"com.example.notebook\",\"vc\":200}"));
        for (String[] app : INSTALLED) {
            assertTrue(app[0], dataCenter.hasUpdate(app[0]));
        }

        tapManageTab(home);
        View manage = AppDriver.fragment(home, ManagementFragment.class).getView();
        TextView count = manage.findViewById(R.id.tv_num);
        assertEquals(String.valueOf(dataCenter.getUpgradeMap().size()), count.getText().toString());
        manage.findViewById(R.id.upgrade_click_area).performClick();
        Activity list = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        // three rows show, the rest behind 展开全部
        list.findViewById(R.id.layout_spread).performClick();
        AppDriver.settle();
        String shown = AppDriver.texts(list.getWindow().getDecorView());
        for (String[] app : INSTALLED) {
            assertTrue(shown, shown.contains("[" + app[2] + "]"));
        }
        assertTrue(shown, shown.contains("[修复已知问题]"));
        // only the update signed by another certificate asks to uninstall first
        String differs = "[" + list.getString(R.string.update_signature_differs) + "]";
        assertEquals(shown, shown.indexOf(differs), shown.lastIndexOf(differs));
        assertTrue(shown, shown.contains(differs));

        DownloadManager2 engine = DownloadManager2.getInstance(home);
        String notebook = dataCenter.getUpgradeMap().get("com.example.notebook").url;
        button(list.getWindow().getDecorView(), notebook).performClick();
        assertNotNull("升级 downloads it", engine.getTask(notebook));
        list.findViewById(R.id.btn_update_all).performClick();
        // asked to turn on auto-install first; 取消 downloads them anyway
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        for (String[] app : INSTALLED) {
            assertNotNull(app[0], engine.getTask(dataCenter.getUpgradeMap().get(app[0]).url));
        }

        // 忽略 moves a row to the ignored apps, 取消忽略 brings it back
        View reader = button(list.getWindow().getDecorView(), dataCenter.getUpgradeMap().get("com.example.reader").url);
        while (reader.findViewById(R.id.ignore_tv) == null) {
            reader = (View) reader.getParent();
        }
        reader.findViewById(R.id.ignore_tv).performClick();
        AppDriver.settle();
        assertEquals(1, dataCenter.getIgnoredCount());
        assertFalse(dataCenter.hasUpdate("com.example.reader"));
        AppDriver.findText(list.getWindow().getDecorView(), "已忽略").performClick();
        Activity ignored = AppDriver.start(AppDriver.nextStarted());
        String ignoredTexts = AppDriver.texts(ignored.getWindow().getDecorView());
        assertTrue(ignoredTexts, ignoredTexts.contains("[Pocket Reader]"));
        AppDriver.findText(ignored.getWindow().getDecorView(), "取消忽略").performClick();
        AppDriver.settle();
        assertTrue(dataCenter.hasUpdate("com.example.reader"));
        assertTrue(ignored.isFinishing());
    }

    @Test
    public void theCheckPostsNotification8WhoseClickOpensTheList() throws Exception {
        Activity home = AppDriver.startToHome();
        // a fresh process: the notifier singleton of an earlier test holds that test's preferences
        ReflectionHelpers.setStaticField(NotificationControllerImpl.class, "instance", null);
        // shown four days ago: the update marked isTop is named alone
        home.getSharedPreferences("sp_update_notify", Context.MODE_PRIVATE).edit()
                .putLong("key_notify", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
        InstallHandOffTest.startCoreService();
        runTaskService("market.action.update");
        DataCenter dataCenter = DataCenter.getInstance(home);
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        for (int i = 0; i < 200 && shadowOf(manager).getNotification(8) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        Notification notification = shadowOf(manager).getNotification(8);
        assertNotNull("the finished check posts notification 8", notification);
        View shownView = notification.contentView.apply(home, null);
        String texts = AppDriver.texts(shownView);
        assertTrue(texts, texts.contains("[Pocket Reader可以升级了]"));

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(NotificationHandleService.class, click).create().startCommand(0, 1);
        Intent next = AppDriver.nextStarted();
        while (next != null && !UpdateAppActivity.class.getName().equals(next.getComponent().getClassName())) {
            AppDriver.start(next);
            AppDriver.settle();
            next = AppDriver.nextStarted();
        }
        assertNotNull("the click ends in the update list", next);
    }

    @Test
    public void onWifiTheFinishedCheckDownloadsTheUpdatesOnlyWithFreeUpdateOn() throws Exception {
        SelfUpgradeCheckTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity home = AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        DataCenter dataCenter = DataCenter.getInstance(home);
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        // the engine outlives an earlier test of this class, with its downloads
        for (DownloadTask earlier : engine.getTasks().values().toArray(new DownloadTask[0])) {
            engine.removeTask(earlier);
        }
        // off (the default): the check finds the updates and downloads none
        runTaskService("market.action.update");
        awaitCheck(dataCenter);
        AppDriver.settle();
        for (String[] app : INSTALLED) {
            assertTrue(app[0], dataCenter.hasUpdate(app[0]));
            assertEquals(app[0], null, engine.getTask(dataCenter.getUpgradeMap().get(app[0]).url));
        }

        // on: the next finished check downloads them
        SettingUtils.setBoolean(home, SettingUtils.SETTING.FREE_UPDATE, true);
        Robolectric.buildService(TaskService.class, new Intent(home, TaskService.class)
                .setAction(TaskService.ACTION_UPDATE)).create().startCommand(0, 2);
        for (String[] app : INSTALLED) {
            String url = dataCenter.getUpgradeMap().get(app[0]).url;
            for (int i = 0; i < 200 && engine.getTask(url) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            assertNotNull(app[0], engine.getTask(url));
            InstallHandOffTest.await(engine.getTask(url), DownloadTask.STATUS_SUCCESS);
        }
        assertEquals("this app's own upgrade follows its own switch", null,
                engine.getTask(dataCenter.getUpgradeMap().get(home.getPackageName()).url));
    }

    /**
     * Waits until this test's check has asked the stand-in and ended; the data centre keeps an
     * earlier test's end.
     */
    private void awaitCheck(DataCenter dataCenter) throws InterruptedException {
        for (int i = 0; i < 200 && (dataCenter.getUpdateState() != 1
                || server.requests().stream().noneMatch(r -> "getSoftListByUpdate".equals(r.params().get("d")))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** Runs the TaskService start the app asked for with the action, as the host does. */
    static void runTaskService(String action) throws InterruptedException {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (action.equals(next.getAction())) {
                found = next;
            }
        }
        assertNotNull("the app starts " + action, found);
        Robolectric.buildService(TaskService.class, found).create().startCommand(0, 1);
    }

    static void tapManageTab(Activity home) throws InterruptedException {
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("manage".equals(((BottomBarItem) bar.getChildAt(i).getTag()).getType())) {
                bar.getChildAt(i).performClick();
            }
        }
        AppDriver.settle();
    }

    static View button(View view, String url) {
        if (view.getId() == R.id.tv_download && url.equals(view.getTag(R.id.download_url))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
