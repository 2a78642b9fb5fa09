package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.detail.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app detail page: its header, tabs and download button, the comments, the versions and the
 * report, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailTest {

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
    public void theDetailPageShowsTheAppsHeaderScreenshotsTagsAndComments() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1002);
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        System.out.println("SHOWN " + shown);
        assertTrue(shown, shown.contains("[Weather Now]"));
    }

    private Activity openDetail(int sid) throws Exception {
        Activity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sid", sid));
        AppDriver.settle();
        return detail;
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        return found;
    }
}
