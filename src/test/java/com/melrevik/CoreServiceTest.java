package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.melrevik.os.CoreService;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.util.notificationmanage.NotificationHandleService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The resident service: the notification it keeps while the app runs, with its buttons, and the
 * wake-up that buddy apps send it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // on devices the app is installed under the package its notification views name
        PackageInfo host = new PackageInfo();
        host.packageName = "com.androidmarket.dingzhi";
        host.applicationInfo = new ApplicationInfo(app.getApplicationInfo());
        host.applicationInfo.packageName = host.packageName;
        ReflectionHelpers.setField(host.applicationInfo, "scanSourceDir", app.getApplicationInfo().sourceDir);
        shadowOf(app.getPackageManager()).installPackage(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeScreensResidentNotificationsCleanButtonOpensTheCleanScreen() throws Exception {
        AppDriver.startToHome();
        Intent resident = started(CoreService.class);
        assertNotNull("the home screen starts the resident service", resident);
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class, resident).create().startCommand(0, 1);
        AppDriver.settle();
        Notification shown = shadowOf(core.get()).getLastForegroundNotification();
        assertNotNull("the resident notification", shown);

        shown.contentView.apply(app, null).findViewById(R.id.clean_container).performClick();
        Intent handle = started(NotificationHandleService.class);
        Robolectric.buildService(NotificationHandleService.class, handle).create().startCommand(0, 1);
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        while (next != null && !HomeTabActivity.class.getName().equals(next.getComponent().getClassName())) {
            AppDriver.start(next);
            AppDriver.settle();
            next = AppDriver.nextStarted();
        }
        assertNotNull(next);
        assertEquals(10, next.getIntExtra("notification", 0));
        AppDriver.start(next);
        AppDriver.settle();
        assertEquals(SilverActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aBuddyAppsWakeActionReachesTheResidentService() throws Exception {
        Intent wake = new Intent("com.2345android.ACTION_WAKE").setPackage(app.getPackageName())
                .putExtra("com.2345android.extra.buddy", "com.example.buddy");
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(wake, 0);
        assertEquals(1, found.size());
        assertEquals(CoreService.class.getName(), found.get(0).serviceInfo.name);
        Robolectric.buildService(CoreService.class, wake.setClassName(app, found.get(0).serviceInfo.name))
                .create().startCommand(0, 1);
        AppDriver.settle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WlbStatistic")) {
            reported |= item.msg.contains("wakedby_com.example.buddy");
        }
        assertTrue("the wake-up is counted for the buddy app", reported);
    }

    /** The next service start of the class the app made, skipping others; null if none. */
    private Intent started(Class<? extends Service> type) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
