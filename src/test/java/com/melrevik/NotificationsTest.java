package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.google.gson.JsonObject;
import com.melrevik.os.CoreService;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.init.TaskService;
import com.melrevik.os.push.view.JPushReceiver;
import com.melrevik.os.push.view.JPushService;
import com.melrevik.stubserver.StubServer;
import com.rendador.FileIo;
import com.rendador.ResidentFactory;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push shown in the notification bar is kept as the last one shown. The resident notification:
 * the app's core service starts the update check, and the
 * notification takes the number of app updates it found when asked to refresh it (type 1), even
 * while the daily update tip is held back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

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
        for (int i = 0; i < 10 && dataCenter.getUpgradeCount() < 2; i++) {
            AppDriver.settle();
        }
        // the older Notebook Lite and this app's own newer version
        assertEquals(dataCenter.getUpgradeMap().keySet().toString(), 2, dataCenter.getUpgradeCount());
        assertEquals(0, ResidentFactory.getSettings().getUpgradeCount());

        // the finished check tells the resident service the new count (action_type 1)
        Intent told = nextService(CoreService.class, "resident_view");
        while (told.getIntExtra("action_type", 0) != 1) {
            told = nextService(CoreService.class, "resident_view");
        }
        service.onStartCommand(told, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the notification's update count", 2, ResidentFactory.getSettings().getUpgradeCount());
    }

    @Test
    public void aShownPushIsKeptAsTheLastOne() throws Exception {
        AppDriver.startToHome();
        imagesWithoutNativeCode();
        JsonObject push = new JsonObject();
        push.addProperty("pushId", 4321);
        push.addProperty("actionId", 11);
        push.addProperty("styleId", 11);
        push.addProperty("title", "新游上线");
        push.addProperty("content", "快来试试");
        push.addProperty("urlIcon", "http://download.example/icons/push4321.png");
        Intent received = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, push.toString());
        new JPushReceiver().onReceive(app, received);

        Intent started = nextService(JPushService.class, null);
        Robolectric.buildService(JPushService.class, started).create().startCommand(0, 1);
        String saved = "";
        for (int i = 0; i < 10 && !saved.contains("4321"); i++) {
            AppDriver.settle();
            saved = String.valueOf(FileIo.read(FileIo.getDataDir() + ".shownPush"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the push shows in the notification bar", shadowOf(manager).size() > 0);
        assertTrue(saved, saved.contains("\"pushId\":4321") && saved.contains("新游上线"));
    }

    /**
     * Fresco's pipeline keeps its bytes in native memory and decodes into reused bitmaps, which
     * this host cannot do; the same pipeline with Java memory, decoding each image afresh.
     */
    private void imagesWithoutNativeCode() {
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(new ImageDecoder() {
                    @Override
                    public CloseableImage decode(EncodedImage image, int length, QualityInfo quality, ImageDecodeOptions options) {
                        return new CloseableStaticBitmap(BitmapFactory.decodeStream(image.getInputStream()),
                                SimpleBitmapReleaser.getInstance(), quality, image.getRotationAngle());
                    }
                })
                .experiment().setNativeCodeDisabled(true).build());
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
