package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.detail.SubDetailFragment;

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
        assertEquals("1002", last("getSoftInfo").param("softId"));
        String header = AppDriver.texts(detail.findViewById(R.id.header));
        assertTrue(header, header.contains("[Weather Now]") && header.contains("[5.0KB]"));
        View tab = AppDriver.fragment(detail, SubDetailFragment.class).getView();
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.ll_screen_container)).getChildCount());
        String shown = AppDriver.texts(tab);
        assertTrue(shown, shown.contains("[天气] [效率]") && shown.contains("[中文]") && shown.contains("[2024-05-01]")
                && shown.contains("[安全]") && shown.contains("[Example Studio]"));
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.ll_comment_container)).getChildCount());
        String comments = AppDriver.texts(tab.findViewById(R.id.ll_comment_container));
        assertTrue(comments, comments.contains("[很准的天气预报，每天都在用]") && comments.contains("[下雨提醒很及时]"));
        assertFalse(comments, comments.contains("[小时预报很详细]"));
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
