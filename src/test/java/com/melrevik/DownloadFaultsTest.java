package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.net.Uri;
import android.view.View;

import com.melrevik.os.StoragePaths;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.view.AntiHijackDialogActivity;
import com.melrevik.os.download.view.HijackReasonsActivity;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.res.android.ApkAssetsCache;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads, installs and upgrades that go wrong: what they end in and what they leave behind.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFaultsTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // a fresh process: the download engine of an earlier test holds that test's application
        ReflectionHelpers.setStaticField(DownloadManager2.class, "instance", null);
        InstallHandOffTest.registerInstaller(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anotherPackagesApkIsReportedAndFetchedAgainFromTheReportedAddress() throws Exception {
        // a file that is no apk, or no file at all, is a plain error: nothing reported or started
        DownloadTask broken = InstallHandOffTest.download(context, "com.example.unknown", "http://download.example/apk/com.example.unknown.apk");
        InstallHandOffTest.await(broken, DownloadTask.STATUS_ERROR);
        DownloadTask missing = InstallHandOffTest.download(context, "com.example.reader", "http://download.example/gone/com.example.reader.apk");
        InstallHandOffTest.await(missing, DownloadTask.STATUS_ERROR);
        assertFalse(new File(StoragePaths.apkDir, missing.getFileName()).exists());
        assertFalse(new File(StoragePaths.apkDir, missing.getFileName() + ".part").exists());
        AppDriver.settle();
        assertTrue(server.posted("apiLog", "addHijackLog").isEmpty());
        assertNull(AppDriver.nextStarted());

        String url = "http://download.example/apk/com.example.memopad.apk";
        DownloadTask foreign = InstallHandOffTest.download(context, "com.example.weather", url);
        InstallHandOffTest.await(foreign, DownloadTask.STATUS_ERROR);
        assertFalse(new File(StoragePaths.apkDir, foreign.getFileName()).exists());
        Activity first = AppDriver.start(awaitStarted(AntiHijackDialogActivity.class.getName()));
        Map<String, String> report = server.posted("apiLog", "addHijackLog").get(0);
        assertEquals("1001", report.get("softId"));
        assertEquals(url, report.get("url"));
        assertEquals("com.example.weather", report.get("package"));
        assertTrue(AppDriver.texts(first.getWindow().getDecorView()).contains("下载的安装包被篡改，已为您拦截"));
        assertEquals(View.GONE, first.findViewById(R.id.reasons).getVisibility());
        AppDriver.findText(first.getWindow().getDecorView(), "取消").performClick();

        // retried, the same tampered file comes again: the second tip and its reasons link
        InstallHandOffTest.download(context, "com.example.weather", url);
        InstallHandOffTest.await(foreign, DownloadTask.STATUS_ERROR);
        Intent second = awaitStarted(AntiHijackDialogActivity.class.getName());
        assertEquals("http://download.example/apk/com.example.weather.apk", second.getStringExtra("new_url"));
        Activity dialog = AppDriver.start(second);
        AppDriver.findText(dialog.getWindow().getDecorView(), "查看可能的原因").performClick();
        assertEquals(HijackReasonsActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        SelfUpgradeCheckTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        // the host keeps an archive it has read by its path; a device reads the new file at that path
        ReflectionHelpers.<Map<ApkAssetsCache.Key, Long>>getStaticField(ApkAssetsCache.class, "cachedApkAssetsPtrs")
                .keySet().removeIf(key -> key.path().equals(second.getStringExtra("file_name")));
        AppDriver.findText(dialog.getWindow().getDecorView(), "重新下载").performClick();
        DownloadTask again = DownloadManager2.getInstance(context).getTask(url);
        assertEquals(second.getStringExtra("new_url"), again.downloadUrl);
        InstallHandOffTest.await(again, DownloadTask.STATUS_SUCCESS);
        assertEquals("com.example.weather", context.getPackageManager().getPackageArchiveInfo(again.filePath, 0).packageName);
    }

    /** The next activity the app starts, waited for while the report goes and comes back. */
    private static Intent awaitStarted(String activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 5 && started == null; i++) {
            AppDriver.settle();
            started = AppDriver.nextStarted();
        }
        assertNotNull(activity + " is started", started);
        assertEquals(activity, started.getComponent().getClassName());
        return started;
    }

    @Test
    public void aMarketLinkDownloadsItsAppButNotWithSoftIdZero() throws Exception {
        Activity home = AppDriver.startToHome();
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        int before = engine.getTasks().size();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market2345://download?softId=0"))
                .setClass(home, HomeTabActivity.class);
        AppDriver.start(link);
        AppDriver.settle();
        assertEquals(engine.getTasks().toString(), before, engine.getTasks().size());
        for (RecordedRequest request : server.requests()) {
            assertFalse("softId 0 is not looked up", "getSoftInfoForFastDownload".equals(request.params().get("d")));
        }

        AppDriver.start(new Intent(link).setData(Uri.parse("market2345://download?softId=1001")));
        AppDriver.settle();
        assertNotNull(engine.getTasks().toString(), engine.findTaskByPackage("com.example.notebook"));
    }

    @Test
    public void anUpgradeWhoseApkFailsItsMd5IsNotInstalled() throws Exception {
        // the server offers this installed version an apk with a wrong md5
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 7;
        Activity dialog = SelfUpgradeCheckTest.openUpgradeDialog("2.0.1");
        SelfUpgradeCheckTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowToast.reset();
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        boolean fetched = false;
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        for (RecordedRequest request : server.requests()) {
            fetched |= request.path().endsWith("/com.melrevik.apk");
        }
        assertTrue("the apk is downloaded", fetched);
        assertEquals(context.getString(com.jaltetor.upgradecore.R.string.update2345_network_download_error),
                ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = AppDriver.nextStarted()) != null; ) {
            assertFalse("nothing is installed", Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void anUpgradeWhoseDiffFailsItsMd5InstallsTheFullPackage() throws Exception {
        // the server offers this installed version a diff package that does not match its md5
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 9;
        Activity dialog = SelfUpgradeCheckTest.openUpgradeDialog("8.2");
        SelfUpgradeCheckTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级").performClick();
        Intent install = InstallHandOffTest.awaitInstaller();
        boolean diffFetched = false;
        for (RecordedRequest request : server.requests()) {
            diffFetched |= request.path().endsWith("/com.example.notebook.apk");
        }
        assertTrue("the diff package is tried first", diffFetched);
        assertTrue(install.getData().getPath(), install.getData().getPath().contains("default-"));
    }
}
