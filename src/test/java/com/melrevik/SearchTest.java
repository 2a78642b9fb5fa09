package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Search from the home search bar: the start page's history and hot words, suggestions while
 * typing, paged results and their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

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
    public void theHomeHotWordSearchesForItself() throws Exception {
        Activity home = AppDriver.startToHome();
        home.findViewById(R.id.tv_search_word).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(CleanSearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = AppDriver.start(intent);
        AppDriver.settle();

        RecordedRequest result = last("getResult");
        assertEquals("天气", result.param("key"));
        assertEquals("hot_1", result.param("extraInfo"));
        String shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[Weather Now]"));
        assertFalse(shown, shown.contains("[Chess Master]"));
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        return found;
    }
}
