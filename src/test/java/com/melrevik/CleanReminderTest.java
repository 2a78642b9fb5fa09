package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.melrevik.os.CoreService;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.rendador.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The background junk scan the home screen starts: with junk above the server's minimum it raises
 * the clean reminder, whose tap opens the junk clean.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanReminderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBackgroundScanRaisesTheReminderWhoseTapOpensTheJunkClean() throws Exception {
        File log = new File(StorageConfig.rootPath, "log/app.log");
        log.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(log)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // the resident notification's views name the app's published package
        PackageInfo host = new PackageInfo();
        host.packageName = "com.androidmarket.dingzhi";
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
        AppDriver.startToHome();
        AppDriver.settle();

        Intent scan = started("action_scan_dump");
        assertNotNull("the home screen asks for a scan", scan);
        run(CoreService.class, scan);
        AppDriver.settle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(256);
        assertNotNull("the reminder shows", reminder);
        assertEquals("发现" + SizeFormatter.formatSize(log.length()) + "垃圾",
                shadowOf(reminder).getContentTitle().toString());
        assertNotNull("the scan asks for its next time", started("action_update_scan_time"));

        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        run(Class.forName(tap.getComponent().getClassName()).asSubclass(Service.class), tap);
        Intent home = AppDriver.nextStarted();
        AppDriver.start(home);
        AppDriver.settle();
        Intent clean = AppDriver.nextStarted();
        assertNotNull(clean);
        assertEquals(SilverActivity.class.getName(), clean.getComponent().getClassName());
        assertNull("the tap clears the reminder", shadowOf(manager).getNotification(256));
    }

    /** The last service start with the action the app asked for, or null. */
    private static Intent started(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private static void run(Class<? extends Service> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
