package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download whose link is replaced by its ad link is reported to the log server (urlchange), as
 * the server's switch asks.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlChangeReportTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDownloadFromItsAdLinkIsReportedAsAUrlChange() throws Exception {
        AppDriver.startToHome();
        App app = new App();
        app.sid = 1007;
        app.packageName = "com.example.memopad";
        app.url = "http://download.example/apk/com.example.memopad.apk";
        app.adUrl = "http://download.example/apk/com.example.memopad.apk?from=ad";
        DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).download(false, true, new App[]{app});
        List<Map<String, String>> logs = server.posted("apiLog", "reportClientLog");
        for (int i = 0; i < 100 && logs.isEmpty(); i++) {
            DownloadCentreTest.idle(50);
            logs = server.posted("apiLog", "reportClientLog");
        }
        assertEquals(logs.toString(), 1, logs.size());
        assertEquals("urlchange", logs.get(0).get("logType"));
        assertTrue(logs.get(0).get("reportData"), logs.get(0).get("reportData").contains("from=ad"));
    }
}
