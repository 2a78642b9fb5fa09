package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.melrevik.os.CoreService;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.init.TaskService;
import com.melrevik.stubserver.StubServer;
import com.rendador.ResidentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resident notification: the app's core service starts the update check, and the
 * notification takes the number of app updates it found when asked to refresh it (type 1), even
 * while the daily update tip is held back.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theResidentNotificationTakesTheUpdateCount() throws Exception {
        // the user turned the resident notification on; an older Notebook Lite is installed
        ResidentFactory.createPresenter().setSwitchOn(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notebook";
        info.versionCode = 1;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Notebook Lite";
        shadowOf(app.getPackageManager()).installPackage(info);
        new AppIOUReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        AppDriver.startToHome();

        // the resident notification's views are the host package's (com.androidmarket.dingzhi)
        PackageInfo host = new PackageInfo();
        host.packageName = "com.androidmarket.dingzhi";
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        shadowOf(app.getPackageManager()).installPackage(host);

        // the app's core service starts the update check as it is created
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // the user has just looked at the updates from the notification (its handler sends type 5),
        // which holds back the daily update tip
        service.onStartCommand(residentIntent(5), 0, 1);
        Robolectric.buildService(TaskService.class, nextService(TaskService.class, "market.action.update"))
                .create().startCommand(0, 1);
        DataCenter dataCenter = DataCenter.getInstance(app);
        for (int i = 0; i < 10 && dataCenter.getUpgradeCount() == 0; i++) {
            AppDriver.settle();
        }
        assertEquals(1, dataCenter.getUpgradeCount());
        assertEquals(0, ResidentFactory.getSettings().getUpgradeCount());

        service.onStartCommand(residentIntent(1), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the notification's update count", 1, ResidentFactory.getSettings().getUpgradeCount());
    }

    /** The next service start the app asked for of the class (and the action, if given). */
    private Intent nextService(Class<?> type, String action) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (type.getName().equals(started.getComponent().getClassName())
                        && (action == null || action.equals(started.getAction()))) {
                    return started;
                }
            }
            AppDriver.settle();
        }
        throw new AssertionError("no start of " + type.getSimpleName());
    }

    private Intent residentIntent(int type) {
        return new Intent(app, CoreService.class).setAction("resident_view").putExtra("action_type", type);
    }
}
