package com.melrevik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app handed to the installer that the system installs without announcing it is found when
 * the app comes back to the foreground, and its download moves to installed; an app uninstalled
 * without announcing it is dropped from the installed apps then.
 */
@RunWith(RobolectricTestRunner.class)
public class UnannouncedInstallTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        InstallHandOffTest.registerInstaller(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesTheSystemDoesNotAnnounceAreFoundWhenTheAppComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        weather.applicationInfo = new ApplicationInfo();
        weather.applicationInfo.packageName = weather.packageName;
        shadowOf(context.getPackageManager()).installPackage(weather);
        Activity home = AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        DataCenter dataCenter = DataCenter.getInstance(context);
        assertTrue(dataCenter.isInstalled(weather.packageName));
        DownloadTask task = InstallHandOffTest.download(context, "com.example.notebook",
                "http://download.example/apk/com.example.notebook.apk");
        InstallHandOffTest.await(task, DownloadTask.STATUS_SUCCESS);
        InstallHandOffTest.awaitInstaller();
        // the user leaves for the installer, which installs the app without a PACKAGE_ADDED;
        // meanwhile another app is uninstalled without a PACKAGE_REMOVED
        for (Activity shown : AppContext.getInstance().getForegroundActivities()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
        }
        shadowOf(context.getPackageManager()).installPackage(
                context.getPackageManager().getPackageArchiveInfo(task.filePath, 0));
        shadowOf(context.getPackageManager()).deletePackage(weather.packageName);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstallHandOffTest.await(task, DownloadTask.STATUS_INSTALLED);
        for (int i = 0; i < 100 && dataCenter.isInstalled(weather.packageName); i++) {
            DownloadCentreTest.idle(50);
        }
        assertFalse(dataCenter.isInstalled(weather.packageName));
    }
}
