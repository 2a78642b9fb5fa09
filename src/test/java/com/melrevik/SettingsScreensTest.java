package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.CoreService;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.os.StoragePaths;
import com.melrevik.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen the manage tab's 设置 row opens: its rows store their switches for their
 * readers, clear the cache, pin the clean shortcut, switch the resident notification and keep
 * root mode off on a device without root; the permission screen opens the system's access page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openSettings() throws Exception {
        Activity settings = AppDriver.start(new Intent(context, SettingActivity.class));
        AppDriver.settle();
        return settings;
    }

    @Test
    public void turningDeleteAfterInstallOffKeepsTheApkOfAnInstalledDownload() throws Exception {
        Activity settings = openSettings();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        for (int title : new int[]{R.string.install_setting, R.string.notification_setting,
                R.string.other_setting, R.string.clean_pic_cache_desc, R.string.network_diagnostic}) {
            assertNotNull(settings.getString(title), row(list, settings.getString(title)));
        }
        row(list, settings.getString(R.string.delelte_apk_after_install)).performClick();
        assertFalse(SettingUtils.getBoolean(context, SettingUtils.SETTING.DEL_APK, true));

        setWifi();
        App app = new App();
        app.sid = 1001;
        app.title = "Notebook Lite";
        app.packageName = "com.example.notebook";
        app.url = "http://download.example/apk/com.example.notebook.apk";
        app.fileSize = 4096;
        DownloadManager2 engine = DownloadManager2.getInstance(context);
        engine.download(new App[]{app});
        DownloadTask task = engine.getTask(app.url);
        for (int i = 0; i < 500 && task.status != DownloadTask.STATUS_SUCCESS; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(DownloadTask.STATUS_SUCCESS, task.status);
        File apk = new File(task.filePath);

        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.versionCode = 231;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = app.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        new AppIOUReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.packageName)));
        AppDriver.settle();
        assertEquals(DownloadTask.STATUS_INSTALLED, task.status);
        assertTrue("the apk stays after the install", apk.isFile());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersAndClosesTheDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(StoragePaths.cacheDir, "images/a.jpg");
        File internal = new File(context.getCacheDir(), "b.tmp");
        for (File file : new File[]{external, internal}) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
        }
        Activity settings = openSettings();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        row(list, settings.getString(R.string.clean_pic_cache_desc)).performClick();
        tapInLatestDialog(settings.getString(R.string.yes_zh));
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the scan's dialog closes", loading.isShowing());
        assertFalse(external.exists());
        assertFalse(internal.exists());
        assertTrue("the folders themselves stay", new File(StoragePaths.cacheDir).isDirectory());
    }

    @Test
    public void theCleanShortcutIsPinnedOnceThenOnlyToasts() throws Exception {
        Activity settings = openSettings();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        row(list, settings.getString(R.string.ball_desc)).performClick();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("cleanShortCut", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals("com.melrevik.clean", shortcuts.getPinnedShortcuts().get(0).getIntent().getAction());

        ShadowToast.reset();
        row(list, settings.getString(R.string.ball_desc)).performClick();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(settings.getString(R.string.ball_add), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningTheResidentNotificationOffRemovesIt() throws Exception {
        // on devices the app is installed under the package its notification views name
        PackageInfo host = new PackageInfo();
        host.packageName = "com.androidmarket.dingzhi";
        host.applicationInfo = new ApplicationInfo(context.getApplicationInfo());
        host.applicationInfo.packageName = host.packageName;
        shadowOf(context.getPackageManager()).installPackage(host);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        AppDriver.settle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("the resident notification shows", shadowOf(notifications).getNotification(666));

        Activity settings = openSettings();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        row(list, settings.getString(R.string.ongoing_notification_title)).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(NotificationSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity residentSettings = AppDriver.start(next);
        clickable(textView(residentSettings.getWindow().getDecorView(), "常驻通知栏")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("switched off, the notification is gone", shadowOf(notifications).getNotification(666));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void thePermissionScreensUsageRowOpensTheSystemPage() throws Exception {
        // the device's settings app has a usage access page; the app is not granted it yet
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.UsageAccessSettings");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(page, filter);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_IGNORED);

        SettingActivity.openAuthoritySettings(context);
        Activity authority = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        RecyclerView list = AppDriver.find(authority.getWindow().getDecorView(), RecyclerView.class).get(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        boolean usageOffered = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners()) {
                list.getChildAt(i).performClick();
                usageOffered |= Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(AppDriver.nextStarted().getAction());
            }
        }
        assertTrue("a row opens the usage access page", usageOffered);
    }

    @Test
    public void rootModeOnADeviceWithoutRootKeepsItsSwitchOff() throws Exception {
        Activity settings = openSettings();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        View rootRow = row(list, settings.getString(R.string.setting_root_mode));
        rootRow.performClick();
        tapInLatestDialog(settings.getString(R.string.dialog_positive_goto_auth));
        AppDriver.settle();
        assertEquals("the failure is told", settings.getString(R.string.alert),
                ((TextView) textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        settings.getString(R.string.alert))).getText().toString());
        assertFalse(SettingUtils.getBoolean(context, SettingUtils.SETTING.AUTO_INSTALL, false));
        assertFalse(row(list, settings.getString(R.string.setting_root_mode)).findViewById(R.id.func_indicator).isSelected());
    }

    private void setWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        View button = AppDriver.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text + " is offered", button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list until the row titled so shows and returns the row. */
    private static View row(RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View shown = textView(list, title);
            if (shown != null) {
                return clickable(shown);
            }
        }
        return null;
    }

    /** The shown text view with the text below the view, or null. */
    static View textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }
}
