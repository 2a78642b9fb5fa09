package com.melrevik.os.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melrevik.data.model.App;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.os.download.dao.DownloadRecord;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The download engine every list's button binds to: a smart download waits for Wi-Fi on mobile
 * data, runs when Wi-Fi comes, lands the apk's bytes on storage and keeps its record in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    private byte[] apk;

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // a minimal apk of the package the catalogue names, made with aapt
        apk = new Buffer().readFrom(getClass().getResourceAsStream("/apk/com.example.alpha.apk")).readByteArray();
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        context = RuntimeEnvironment.getApplication();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Lets the engine's worker and the main looper run until the task reaches the status. */
    private static void awaitStatus(DownloadTask task, int status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (task.status != status && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(status, task.status);
    }

    @Test
    public void smartDownloadWaitsForWifiThenSavesTheApkAndItsRecord() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        App app = new App();
        app.sid = 7;
        app.title = "Alpha";
        app.packageName = "com.example.alpha";
        app.url = "http://download.example/apk/com.example.alpha.apk";
        app.fileSize = apk.length;

        DownloadManager2 engine = DownloadManager2.getInstance(context);
        engine.download(true, false, new App[]{app});
        DownloadTask task = engine.getTask(app.url);
        assertEquals(DownloadTask.STATUS_WAITING_WIFI, task.status);
        assertEquals(0, server.getRequestCount());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        engine.resumeWifiTasks();
        awaitStatus(task, DownloadTask.STATUS_SUCCESS);

        assertEquals("download.example", server.takeRequest().getHeader("Host"));
        File file = new File(task.filePath);
        assertTrue(file.getPath(), file.isFile());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // the record is written on the database's own thread
        DownloadRecord record = DownloadDaoManager.getInstance().findById(task.id);
        for (int i = 0; i < 500 && record.getStatus() != null && record.getStatus() != DownloadTask.STATUS_SUCCESS; i++) {
            Thread.sleep(10);
            record = DownloadDaoManager.getInstance().findById(task.id);
        }
        assertEquals(DownloadTask.STATUS_SUCCESS, (int) record.getStatus());
        assertEquals(task.filePath, record.getFilePath());
    }
}
