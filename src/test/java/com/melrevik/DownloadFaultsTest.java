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

import com.melrevik.os.StoragePaths;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.stubserver.StubServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        InstallHandOffTest.registerInstaller(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anotherPackagesApkOrAMissingFileEndsInErrorWithNoFileAndNoInstaller() throws Exception {
        DownloadTask foreign = InstallHandOffTest.download(context, "com.example.weather", "http://download.example/apk/com.example.memopad.apk");
        InstallHandOffTest.await(foreign, DownloadTask.STATUS_ERROR);
        assertFalse(new File(StoragePaths.apkDir, foreign.getFileName()).exists());

        DownloadTask missing = InstallHandOffTest.download(context, "com.example.reader", "http://download.example/gone/com.example.reader.apk");
        InstallHandOffTest.await(missing, DownloadTask.STATUS_ERROR);
        assertFalse(new File(StoragePaths.apkDir, missing.getFileName()).exists());
        assertFalse(new File(StoragePaths.apkDir, missing.getFileName() + ".part").exists());
        assertNull(AppDriver.nextStarted());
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
