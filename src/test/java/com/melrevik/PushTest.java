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
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.init.TaskService;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.push.model.PushInfoCache;
import com.melrevik.os.push.view.JPushService;
import com.melrevik.ui.push.HomePicActivity;
import com.melrevik.ui.topic.TopicActivity;
import com.rendador.FileIo;
import com.rendador.PushCacheHelper;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.notificationmanage.NotificationHandleService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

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

    @Test
    public void aTopicPushOpensTheTopic() throws Exception {
        usedBefore();
        receive("{\"pushId\":302,\"actionId\":13,\"styleId\":11,\"topicId\":301,"
                + "\"title\":\"本周必玩\",\"content\":\"精选好游戏\","
                + "\"urlIcon\":\"http://download.example/icons/com.example.chess.png\"}");
        Intent topic = tap(onlyNotification().contentIntent);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(301, topic.getIntExtra("topicId", 0));
    }

    @Test
    public void anAdPushShowsTheServersAdAppAndItsButtonDownloadsIt() throws Exception {
        usedBefore();
        receive("{\"pushId\":303,\"actionId\":11,\"styleId\":11,\"isYybPush\":1,"
                + "\"title\":\"天气早知道\",\"content\":\"实时天气预报\",\"sid\":1002,"
                + "\"packageName\":\"com.example.weather\","
                + "\"urlIcon\":\"http://download.example/icons/com.example.weather.png\"}");
        View shown = onlyNotification().contentView.apply(app, null);
        String texts = AppDriver.texts(shown);
        assertTrue(texts, texts.contains("[Word Quest]") && texts.contains("[猜词闯关]"));
        List<Map<String, String>> exposures = server.posted("apiLog", "reportAdExposure");
        assertEquals(1, exposures.size());
        assertTrue(exposures.get(0).toString(), exposures.get(0).get("extraInfo").contains("ad-1009"));

        shown.findViewById(R.id.check_out).performClick();
        Intent download = started(NotificationHandleService.class);
        Robolectric.buildService(NotificationHandleService.class, download).create().startCommand(0, 1);
        AppDriver.settle();
        assertNotNull(DownloadManager2.getInstance(app).getTask("http://download.example/apk/com.example.wordquest.apk"));
    }

    @Test
    public void aDesktopPicturePushShowsThePictureOverTheLauncher() throws Exception {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.example.launcher", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        receive("{\"pushId\":307,\"actionId\":14,\"title\":\"桌面推荐\",\"content\":\"今日好应用\","
                + "\"startDate\":\"2000/01/01\",\"endDate\":\"2099/12/31\",\"showTime\":5,"
                + "\"imgUrlDesk\":\"http://download.example/icons/com.example.weather.png\"}");
        Intent task = started(TaskService.class);
        assertNotNull("the push hands the picture on", task);
        Robolectric.buildService(TaskService.class, task).create().startCommand(0, 1);
        AppDriver.settle();
        AppDriver.settle();
        Intent picture = AppDriver.nextStarted();
        assertNotNull(picture);
        assertEquals(HomePicActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(307, ((PushInfo) picture.getParcelableExtra("com.melrevik.extra.push_info")).pushId);
    }

    @Test
    public void cachedPushesUnderADayAreShownAgainOlderOnesDropped() throws Exception {
        PushInfoCache recent = cached(304, System.currentTimeMillis() - 3600_000L);
        PushInfoCache old = cached(305, System.currentTimeMillis() - 2 * 86400_000L);
        FileIo.write(FileIo.getDataDir() + PushCacheHelper.Companion.getPushDataSuffix(),
                new Gson().toJson(Arrays.asList(recent, old)));
        Robolectric.buildService(TaskService.class, new Intent(app, TaskService.class)
                .setAction(TaskService.ACTION_SHOW_PUSH_INFO)).create().startCommand(0, 1);
        AppDriver.settle();
        Intent replay = started(JPushService.class);
        assertNotNull(replay);
        assertTrue(replay.getBooleanExtra("com.melrevik.extra.iscache", false));
        assertEquals(304, ((PushInfo) replay.getParcelableExtra("com.melrevik.extra.pushInfo")).pushId);
        assertNull("the day-old push is not shown", started(JPushService.class));
        String left = FileIo.read(FileIo.getDataDir() + PushCacheHelper.Companion.getPushDataSuffix());
        assertTrue(left, left.contains("\"pushId\":304") && !left.contains("\"pushId\":305"));
    }

    @Test
    public void pushesForOtherDevicesAndEmptyMessagesShowNothing() throws Exception {
        usedBefore();
        ServiceController<JPushService> excluded = receive("{\"pushId\":306,\"actionId\":11,\"styleId\":11,"
                + "\"title\":\"旧系统专享\",\"accuratePush\":{\"androidOs\":{\"operate\":0,\"value\":[19]}},"
                + "\"urlIcon\":\"http://download.example/icons/com.example.weather.png\"}");
        assertTrue("the push service ends at once", shadowOf(excluded.get()).isStoppedBySelf());
        receive("");
        receive(null);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    private static PushInfoCache cached(int pushId, long time) {
        PushInfoCache cache = new PushInfoCache();
        cache.mPushInfo = new PushInfo();
        cache.mPushInfo.pushId = pushId;
        cache.mPushInfo.actionId = 11;
        cache.mPushInfo.styleId = 11;
        cache.cacheTime = time;
        return cache;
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
