package com.melrevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melrevik.data.model.App;
import com.melrevik.os.StoragePaths;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.services.DownloadWaiter;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.util.notificationmanage.NotificationHandleService;
import com.melrevik.ui.widget.download.DownloadStatusView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download centre: a running download under 正在下载 with the home badge and the ongoing
 * notification showing it, its button pausing and resuming it from the partial file, its log
 * reaching the server, and a long press deleting it with its apk.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCentreTest {

    private static final String URL = "http://download.example/slow/com.example.notebook.apk";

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
    public void theCentreRunsPausesResumesAndDeletesADownload() throws Exception {
        Activity home = AppDriver.startToHome();
        home.findViewById(R.id.download_access).performClick();
        Activity centre = AppDriver.start(shadowOf(home).getNextStartedActivity());
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        App app = new App();
        app.sid = 1001;
        app.title = "Notebook Lite";
        app.packageName = "com.example.notebook";
        app.url = URL;
        engine.download(false, true, new App[]{app});
        DownloadTask task = engine.getTask(URL);
        await(() -> task.status == DownloadTask.STATUS_RUNNING && task.currentBytes > 0);
        String badge = AppDriver.texts(home.findViewById(R.id.menu_download));
        assertTrue(badge, badge.contains("[1]"));
        String shown = AppDriver.texts(centre.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[正在下载(1)]"));
        assertTrue(shown, shown.contains("[Notebook Lite]"));

        button(centre).performClick();
        assertEquals(DownloadTask.STATUS_PAUSED, task.status);
        File partial = new File(StoragePaths.apkDir, task.getFileName() + ".part");
        idle(300);
        long kept = partial.length();
        assertTrue("bytes kept: " + kept, kept > 0 && kept < task.totalBytes);

        button(centre).performClick();
        await(() -> task.status == DownloadTask.STATUS_RUNNING);
        // the resumed download starts the waiter, which shows the ongoing notification; its click opens the centre
        Intent waiter = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            waiter = DownloadWaiter.class.getName().equals(next.getComponent().getClassName()) ? next : waiter;
        }
        Robolectric.buildService(DownloadWaiter.class, waiter).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = shadowOf(notifications).getAllNotifications().get(0);
        String notified = AppDriver.texts(ongoing.contentView.apply(home, null));
        assertTrue(notified, notified.contains("Notebook Lite"));
        Intent click = shadowOf(ongoing.contentIntent).getSavedIntent();
        Robolectric.buildService(NotificationHandleService.class, click).create().startCommand(0, 1);
        AppDriver.settle();
        Intent opened = AppDriver.nextStarted();
        assertEquals(HomeTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("notification", 0));

        await(() -> task.status == DownloadTask.STATUS_SUCCESS);
        idle(500);
        byte[] served = Files.readAllBytes(new File("stubs/server/data/stubserver/apk/com.example.notebook.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(task.filePath).toPath()));
        assertFalse(partial.exists());
        shown = AppDriver.texts(centre.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[下载记录]"));

        // the download log: added (type 1) and downloaded (type 2), each with the app's softId
        java.util.Set<String> logged = new java.util.TreeSet<>();
        for (int i = 0; i < 100 && !logged.containsAll(java.util.Arrays.asList("1", "2")); i++) {
            idle(50);
            for (java.util.Map<String, String> log : server.posted("apiLog", "addDownLog")) {
                if ("1001".equals(log.get("softId"))) {
                    logged.add(log.get("type"));
                }
            }
        }
        assertTrue(server.posted("apiLog", "addDownLog").toString(), logged.containsAll(java.util.Arrays.asList("1", "2")));

        ListView list = centre.findViewById(R.id.expandlistview);
        int position = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == task) {
                position = list.getFirstVisiblePosition() + i;
            }
        }
        assertTrue(position >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox withFile = dialog.findViewById(R.id.dialogcheckbox);
        assertEquals(View.VISIBLE, withFile.getVisibility());
        withFile.setChecked(true);
        dialog.findViewById(R.id.btn_dialog_double_right).performClick();
        idle(500);
        assertNull(engine.getTask(URL));
        assertFalse(new File(task.filePath).exists());
        shown = AppDriver.texts(centre.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[暂无下载任务]"));
    }

    @Test
    public void clearingHistoryAfterEditingOnAndOffDeletesEveryTask() throws Exception {
        Activity home = AppDriver.startToHome();
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        // five downloaded apps: four show, the fifth behind 展开全部
        String[] packages = {"com.example.notebook", "com.example.weather", "com.example.reader",
                "com.example.memopad", "com.example.musicbox"};
        for (int i = 0; i < packages.length; i++) {
            App app = new App();
            app.sid = 2001 + i;
            app.title = packages[i];
            app.packageName = packages[i];
            app.url = "http://download.example/apk/" + packages[i] + ".apk";
            engine.download(false, true, new App[]{app});
        }
        await(() -> engine.getHistoryTasks().size() == packages.length);
        home.findViewById(R.id.download_access).performClick();
        Activity centre = AppDriver.start(shadowOf(home).getNextStartedActivity());
        idle(300);
        View shown = centre.getWindow().getDecorView();
        AppDriver.findText(shown, "编辑").performClick();
        idle(300);
        AppDriver.findText(shown, "完成").performClick();
        idle(300);
        AppDriver.findText(shown, "清空").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        idle(300);
        assertEquals(engine.getHistoryTasks().keySet().toString(), 0, engine.getHistoryTasks().size());
    }

    private static View button(Activity centre) {
        for (View view : find(centre.getWindow().getDecorView())) {
            if (URL.equals(view.getTag(R.id.download_url))) {
                return view;
            }
        }
        throw new AssertionError("no button for " + URL);
    }

    private static java.util.List<View> find(View view) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view instanceof DownloadStatusView) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.holds());
    }
}
