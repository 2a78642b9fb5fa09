package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevik.data.model.App;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.bottom.BottomTopicFragment;
import com.melrevik.ui.home.recommend.RecommendFragment;
import com.melrevik.ui.topic.TopicActivity;
import com.melrevik.ui.topic.TopicFragment;
import com.melrevik.ui.topic.WebViewTopicFragment;
import com.melrevik.ui.widget.HomeBottomView;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The topics: the optional third bottom tab loads the page of the web topic the server's config
 * names; the recommend tab's topic sub-tabs show a tpl topic's chapters and apps and a web topic's
 * page with its app; a topic opened from the manage tab shows its apps two to a row; an app opens
 * its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTabsTest {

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
    public void theThirdTabLoadsItsWebTopicsPage() throws Exception {
        // the first start fetches the config; the tabs are built from it at the next start
        AppDriver.startToHome();
        Activity home = AppDriver.startToHome();
        tapTab(home, "topic");

        WebViewTopicFragment page = fragment(fragment(home, BottomTopicFragment.class), WebViewTopicFragment.class);
        int topicId = read("/stubserver/config.json").getAsJsonObject("zsConfigInfo")
                .getAsJsonObject("bottomThirdTabConfig").get("topicId").getAsInt();
        assertEquals(String.valueOf(topicId), last("getTopicInfo").param("topicId"));
        JsonObject topic = topic(topicId);
        WebView web = find(page.getView(), WebView.class).get(0);
        assertEquals(topic.get("third_url").getAsString(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_loaded_fail).getVisibility());
    }

    @Test
    public void theRecommendTabsTopicSubTabsShowTheirTopics() throws Exception {
        // the first start caches the server's icon list; the next home screen builds its tabs from it
        AppDriver.startToHome();
        Activity home = AppDriver.startToHome();

        // a tpl topic: its chapters with their apps, one to a row
        TopicFragment tpl = subTab(home, "专题", TopicFragment.class);
        assertEquals("304", last("getTopicInfo").param("topicId"));
        ExpandableListView list = find(tpl.getView(), ExpandableListView.class).get(0);
        String shown = rows(list);
        for (JsonElement element : topic(304).getAsJsonArray("chapter")) {
            JsonObject chapter = element.getAsJsonObject();
            assertTrue(shown, shown.contains("[" + chapter.get("title").getAsString() + "]"));
            for (JsonElement sid : chapter.getAsJsonArray("soft")) {
                assertTrue(sid + " in " + shown, shown.contains("[" + title(sid.getAsInt()) + "]"));
            }
        }
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.tv_download) != null ? list.getChildAt(i) : null;
        }
        App app = (App) row.findViewById(R.id.tv_download).getTag(R.id.download_item);
        row.performClick();
        assertEquals(app.sid, ((App) detail().getSerializableExtra("App")).sid);

        // a web topic with an app: its page, and the app's row under it
        WebViewTopicFragment web = subTab(home, "试玩", WebViewTopicFragment.class);
        assertEquals("305", last("getTopicInfo").param("topicId"));
        JsonObject topic = topic(305);
        WebView page = find(web.getView(), WebView.class).get(0);
        assertEquals(topic.get("third_url").getAsString(), shadowOf(page).getLastLoadedUrl());
        View appRow = web.getView().findViewById(R.id.app_status_item);
        String appShown = AppDriver.texts(appRow);
        assertTrue(appShown, appShown.contains("[" + title(topic.get("softId").getAsInt()) + "]"));
        web.getView().findViewById(R.id.v_ph).performClick();
        assertEquals(topic.get("softId").getAsInt(), ((App) detail().getSerializableExtra("App")).sid);
    }

    @Test
    public void aTopicOpenedFromTheManageTabShowsItsApps() throws Exception {
        Activity home = AppDriver.startToHome();
        tapTab(home, "manage");
        JsonObject welfare = read("/stubserver/config.json").getAsJsonObject("manageConfig")
                .getAsJsonArray("welfareZone").get(0).getAsJsonObject();
        RecyclerView entries = home.findViewById(R.id.function_list);
        View entry = null;
        for (int i = 0; i < entries.getAdapter().getItemCount() && entry == null; i++) {
            entries.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (TextView text : find(entries, TextView.class)) {
                entry = welfare.get("title").getAsString().contentEquals(text.getText()) ? text : entry;
            }
        }
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Intent opened = AppDriver.nextStarted();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = AppDriver.start(opened);
        AppDriver.settle();

        JsonObject topic = topic(opened.getIntExtra("topicId", 0));
        ExpandableListView list = find(screen.getWindow().getDecorView(), ExpandableListView.class).get(0);
        String shown = rows(list);
        assertTrue(shown, shown.contains("[" + topic.get("title").getAsString() + "]"));
        for (JsonElement element : topic.getAsJsonArray("chapter")) {
            for (JsonElement sid : element.getAsJsonObject().getAsJsonArray("soft")) {
                assertTrue(sid + " in " + shown, shown.contains("[" + title(sid.getAsInt()) + "]"));
            }
        }
        View cell = list.findViewById(R.id.left_area);
        App app = (App) cell.findViewById(R.id.tv_download).getTag(R.id.download_item);
        cell.performClick();
        assertEquals(app.sid, ((App) detail().getSerializableExtra("App")).sid);
    }

    /** Taps the recommend tab strip's tab of that title; returns the page it shows. */
    private static <T extends Fragment> T subTab(Activity home, String title, Class<T> page) throws Exception {
        View tab = null;
        for (TextView text : find(home.findViewById(R.id.tab_container), TextView.class)) {
            tab = title.contentEquals(text.getText()) ? text : tab;
        }
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppDriver.settle();
        return fragment(fragment(home, RecommendFragment.class), page);
    }

    /** The detail screen the app started last. */
    private static Intent detail() {
        Intent detail = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static void tapTab(Activity home, String type) throws InterruptedException {
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (type.equals(((BottomBarItem) bar.getChildAt(i).getTag()).getType())) {
                bar.getChildAt(i).performClick();
            }
        }
        AppDriver.settle();
    }

    /** The texts of the screen, then of the list's rows as it is scrolled down to its end. */
    private static String rows(ExpandableListView list) {
        StringBuilder texts = new StringBuilder(AppDriver.texts(list.getRootView()));
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.append(AppDriver.texts(list));
        }
        return texts.toString();
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        assertNotNull(d + " was asked for", found);
        return found;
    }

    private JsonObject topic(int topicId) throws Exception {
        for (JsonElement topic : read("/stubserver/topics.json").getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().get("topicId").getAsInt() == topicId) {
                return topic.getAsJsonObject();
            }
        }
        throw new AssertionError("no topic " + topicId);
    }

    private String title(int sid) throws Exception {
        for (JsonElement app : read("/stubserver/apps.json").getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("sid").getAsInt() == sid) {
                return app.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("no app " + sid);
    }

    private JsonObject read(String resource) throws Exception {
        return new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream(resource), "UTF-8")).getAsJsonObject();
    }

    /** The visible fragment of the class among the activity's or fragment's fragments. */
    private static <T extends Fragment> T fragment(Object host, Class<T> type) {
        List<Fragment> all = new ArrayList<>(host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragments()
                : ((Fragment) host).getChildFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getUserVisibleHint()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
