package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melrevik.os.AppContext;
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
 * the app comes back to the foreground, and its download moves to installed.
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
    public void anInstallTheSystemDoesNotAnnounceIsFoundWhenTheAppComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity home = AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        DownloadTask task = InstallHandOffTest.download(context, "com.example.notebook",
                "http://download.example/apk/com.example.notebook.apk");
        InstallHandOffTest.await(task, DownloadTask.STATUS_SUCCESS);
        InstallHandOffTest.awaitInstaller();
        // the user leaves for the installer, which installs the app without a PACKAGE_ADDED
        for (Activity shown : AppContext.getInstance().getForegroundActivities()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
        }
        shadowOf(context.getPackageManager()).installPackage(
                context.getPackageManager().getPackageArchiveInfo(task.filePath, 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstallHandOffTest.await(task, DownloadTask.STATUS_INSTALLED);
    }
}
