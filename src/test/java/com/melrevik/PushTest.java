package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melrevik.os.push.view.JPushService;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.util.AppSettings2;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Pushes as the push SDK delivers them: a broadcast of the custom message, the push service it
 * starts, the notification it posts and the screens a tap on it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the host has no native image library: Fresco keeps encoded images in Java buffers
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAppPushPostsANotificationWhoseTapOpensTheAppsDetail() throws Exception {
        usedBefore();
        ServiceController<JPushService> push = receive("{\"pushId\":301,\"actionId\":11,\"styleId\":11,\"clientTopStyle\":1,"
                + "\"title\":\"天气早知道\",\"content\":\"实时天气预报\",\"sid\":1002,"
                + "\"packageName\":\"com.example.weather\","
                + "\"urlIcon\":\"http://download.example/icons/com.example.weather.png\"}");
        Notification shown = onlyNotification();
        assertTrue(AppDriver.texts(shown.contentView.apply(app, null)).contains("[天气早知道]"));
        assertTrue("the push saved as the template", AppSettings2.getPendingPushJson().contains("\"pushId\":301"));

        Intent detail = tap(shown.contentIntent);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("sid", 0));
        assertEquals("", AppSettings2.getPendingPushJson());
        assertTrue("the push service ends with the tapped push", shadowOf(push.get()).isStoppedBySelf());
    }

    /** The app was started once before: the agreement is given and the home screen shown. */
    private void usedBefore() throws Exception {
        AppDriver.startToHome().finish();
        while (AppDriver.nextStarted() != null) {
            // screens the start opened are not this test's
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // nor the services
        }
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

    /** Sends the SDK's broadcast and runs the push service it starts; null if none started. */
    private ServiceController<JPushService> receive(String json) throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json));
        AppDriver.settle();
        Intent started = started(JPushService.class);
        if (started == null) {
            return null;
        }
        ServiceController<JPushService> service = Robolectric.buildService(JPushService.class, started).create().startCommand(0, 1);
        AppDriver.settle();
        return service;
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Taps a notification: runs the service its intent starts, then the launch screen and the home
     * screen it hands on to; returns the screen the home screen opens.
     */
    private Intent tap(PendingIntent pending) throws Exception {
        pending.send();
        Intent handle = started(NotificationHandleService.class);
        Robolectric.buildService(NotificationHandleService.class, handle).create().startCommand(0, 1);
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        for (int i = 0; i < 3 && next != null && !HomeTabActivity.class.getName().equals(next.getComponent().getClassName()); i++) {
            AppDriver.start(next);
            AppDriver.settle();
            next = AppDriver.nextStarted();
        }
        assertNotNull(next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        AppDriver.start(next);
        AppDriver.settle();
        Intent target = AppDriver.nextStarted();
        assertNotNull(target);
        return target;
    }
}
