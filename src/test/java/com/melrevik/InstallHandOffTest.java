package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.data.model.App;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.view.SignatureErrorDialogActivity;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.widget.download.DownloadStatusView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A finished download goes to the system installer as a share_file content URI, and the
 * system's PACKAGE_ADDED moves it to installed, deleting its apk, with its button opening the app.
 */
@RunWith(RobolectricTestRunner.class)
// the apk folder is fixed by the first test to download; the installer maps only that test's files
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstallHandOffTest {

    private static final String PACKAGE = "com.example.notebook";

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // a fresh process: the download engine of an earlier test holds that test's application
        ReflectionHelpers.setStaticField(DownloadManager2.class, "instance", null);
        registerInstaller(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFinishedDownloadIsInstalledAndThenOpensTheApp() throws Exception {
        Activity home = AppDriver.startToHome();
        startCoreService();
        home.findViewById(R.id.download_access).performClick();
        Activity centre = AppDriver.start(AppDriver.nextStarted());
        DownloadTask task = download(context, PACKAGE, "http://download.example/apk/" + PACKAGE + ".apk");
        await(task, DownloadTask.STATUS_SUCCESS);

        Intent install = awaitInstaller();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.melrevik.share_file", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the system installs it and announces it
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(task.filePath, 0);
        shadowOf(context.getPackageManager()).installPackage(archive);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        String apk = task.filePath;
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", PACKAGE, null)));
        await(task, DownloadTask.STATUS_INSTALLED);
        AppDriver.settle();
        assertFalse(new File(apk).exists());

        button(centre.getWindow().getDecorView(), task.url).performClick();
        Intent open = AppDriver.nextStarted();
        assertNotNull(open);
        assertEquals(main, open.getComponent());
    }

    @Test
    public void anUpdateSignedByAnotherCertificateShowsTheSignatureNoticeAndNoInstaller() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.weather";
        installed.versionCode = 1;
        installed.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(context.getPackageManager()).installPackage(installed);
        DataCenter.getInstance(context).onPackageAdded(installed.packageName);
        App update = new App();
        update.sid = 1002;
        update.title = "Weather Now";
        update.packageName = installed.packageName;
        update.url = "http://download.example/apk/com.example.weather.apk";
        update.certMd5 = "5d41402abc4b2a76b9719d911017c592";
        DownloadManager2.getInstance(context).download(false, true, new App[]{update});
        await(DownloadManager2.getInstance(context).getTask(update.url), DownloadTask.STATUS_SUCCESS);
        AppDriver.settle();

        Intent notice = AppDriver.nextStarted();
        assertEquals(SignatureErrorDialogActivity.class.getName(), notice.getComponent().getClassName());
        Activity shown = AppDriver.start(notice);
        assertTrue(AppDriver.texts(shown.getWindow().getDecorView()).contains("Weather Now的签名与已安装的版本不一致，请先卸载旧版本再安装"));
        assertNull("no installer", AppDriver.nextStarted());
    }

    /** The installer start the app makes for a finished download. */
    static Intent awaitInstaller() throws InterruptedException {
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent started = AppDriver.nextStarted();
            install = started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
        }
        assertNotNull("the installer is started", install);
        return install;
    }

    /** The system installer, as a device has one. */
    static void registerInstaller(Context context) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        pm.addActivityIfNotPresent(installer);
        // the package manager matches archives against every package's source path
        pm.getInternalMutablePackageInfo(installer.getPackageName()).applicationInfo.sourceDir = "/system/app/PackageInstaller.apk";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
    }

    /**
     * Runs the service the home screen starts, as the host does: it listens for package changes.
     * Its resident notification names the maker's package, which the device's app is.
     */
    static CoreService startCoreService() {
        PackageInfo maker = new PackageInfo();
        maker.packageName = "com.androidmarket.dingzhi";
        maker.applicationInfo = new ApplicationInfo(RuntimeEnvironment.getApplication().getApplicationInfo());
        maker.applicationInfo.packageName = maker.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maker);
        return Robolectric.buildService(CoreService.class, startedService(CoreService.class)).create().get();
    }

    /** The last start of the service the app asked for. */
    static Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("the app starts " + service.getSimpleName(), found);
        return found;
    }

    static DownloadTask download(Context context, String packageName, String url) {
        App app = new App();
        app.sid = 1001;
        app.title = "Notebook Lite";
        app.packageName = packageName;
        app.url = url;
        DownloadManager2 engine = DownloadManager2.getInstance(context);
        engine.download(false, true, new App[]{app});
        return engine.getTask(url);
    }

    static void await(DownloadTask task, int status) throws InterruptedException {
        for (int i = 0; i < 400 && task.status != status; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(status, task.status);
    }

    private static View button(View view, String url) {
        if (view instanceof DownloadStatusView && url.equals(view.getTag(R.id.download_url))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
