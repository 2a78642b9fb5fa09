package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.settings.SettingUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manage tab's 检查更新: the upgrade server's newer version in the update dialog; 立即升级
 * asks first on mobile data, and on Wi-Fi downloads it and hands the apk, with its channel
 * written, to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeCheckTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        InstallHandOffTest.registerInstaller(RuntimeEnvironment.getApplication());
        // a fresh process: FileProvider keeps the roots it found for an earlier test's folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkShowsTheNewVersionWhichAsksOnMobileDataAndInstallsOnWifi() throws Exception {
        Activity dialog = openUpgradeDialog("8.2");
        String log = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(log, log.contains("[新版本：更快的下载，更准的更新提醒]"));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        AppDriver.settle();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        assertEquals("继续下载", asked.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(AppDriver.nextStarted());

        // the offer covers this version: the dialog stays for another try
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        Intent install = InstallHandOffTest.awaitInstaller();
        assertEquals("com.melrevik.upgrade.fileprovider", install.getData().getAuthority());
        // the apk with the offer's channel written into it
        assertTrue(install.getData().getPath(), install.getData().getPath().contains("default-"));
        // the provider serves the downloaded apk to the installer
        try (Cursor served = RuntimeEnvironment.getApplication().getContentResolver()
                .query(install.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertTrue(served.getLong(served.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void aDiffPackageIsPatchedOntoTheInstalledApkAndInstalled() throws Exception {
        // the server offers this installed version a diff against its apk
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 11;
        File installed = new File(context.getFilesDir(), "base.apk");
        Files.copy(new File("stubs/server/data/stubserver/apk/com.example.notebook.apk").toPath(), installed.toPath());
        context.getApplicationInfo().sourceDir = installed.getPath();
        Activity dialog = openUpgradeDialog("8.2");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        Intent install = InstallHandOffTest.awaitInstaller();
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("default-upgrade_base.apk"));
    }

    @Test
    public void withTheSelfUpdateSwitchOnTheStartOnWifiDownloadsTheOfferAndOffersItsInstall() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AppDriver.startToHome();
        Activity dialog = null;
        for (int i = 0; i < 10 && dialog == null; i++) {
            AppDriver.settle();
            for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
                if (DialogAppInstallForUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                    dialog = AppDriver.start(next);
                }
            }
        }
        assertNotNull("the downloaded offer's install is offered", dialog);
        long fetched = offerFetches();
        assertTrue(server.requests().toString(), fetched > 0);
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        Intent install = InstallHandOffTest.awaitInstaller();
        assertTrue(install.getData().getPath(), install.getData().getPath().contains("default-"));
        assertEquals("the apk downloaded at start is installed", fetched, offerFetches());
    }

    @Test
    public void withTheSelfUpdateSwitchOffTheStartOnWifiDownloadsNothing() throws Exception {
        SettingUtils.setBoolean(RuntimeEnvironment.getApplication(), SettingUtils.SETTING.SELF_UPDATE_ON_WIFI, false);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AppDriver.startToHome();
        AppDriver.settle();
        assertEquals(server.requests().toString(), 0, offerFetches());
        for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
            assertFalse(DialogAppInstallForUpdateActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    private long offerFetches() {
        return server.requests().stream().filter(request -> "download.example".equals(request.host())
                && request.path().endsWith("/com.melrevik.apk")).count();
    }

    @Test
    public void aSuccessReplyWithoutDataSaysTheVersionIsTheLatest() throws Exception {
        // this version is the offer's: the server answers code 200 with no data
        JsonObject upgrade = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(server, "router"), "upgrade"), "upgrade");
        JsonObject noData = new JsonObject();
        noData.addProperty("code", 200);
        noData.addProperty("msg", "ok");
        upgrade.add("upToDate", noData);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 135;
        tapCheckUpdate();
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppDriver.settle();
        }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Taps 检查更新 on the manage tab and returns the update dialog it opens. */
    static Activity openUpgradeDialog(String version) throws Exception {
        tapCheckUpdate();
        Activity dialog = null;
        for (int i = 0; i < 10 && dialog == null; i++) {
            AppDriver.settle();
            for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
                if (DialogAppInstallForUpdateActivity.class.getName().equals(next.getComponent().getClassName())
                        && next.getIntExtra("type", 0) == 0) {
                    dialog = AppDriver.start(next);
                }
            }
        }
        assertNotNull("the check opens the update dialog", dialog);
        String texts = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("[发现新版本 V" + version + "]"));
        return dialog;
    }

    /** Starts the app and taps 检查更新 on the manage tab. */
    private static void tapCheckUpdate() throws Exception {
        Activity home = AppDriver.startToHome();
        UpdateCheckTest.tapManageTab(home);
        RecyclerView list = home.findViewById(R.id.function_list);
        View row = null;
        for (int position = 0; row == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = AppDriver.findText(list, "检查更新");
            if (row == null) {
                View shown = findShown(list, "检查更新");
                while (shown != null && !shown.isClickable()) {
                    shown = (View) shown.getParent();
                }
                row = shown;
            }
        }
        assertNotNull("the manage tab shows 检查更新", row);
        row.performClick();
    }

    private static View findShown(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
