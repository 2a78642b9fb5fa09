package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevik.data.model.App;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.common.applist.ClassifyAppListFragment;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.common.LatestGameListFragment;
import com.melrevik.ui.home.common.TagAppListFragment;
import com.melrevik.ui.home.common.VariableGameListFragment;
import com.melrevik.ui.home.common.WonderListFragment;
import com.melrevik.ui.home.recommend.RecommendFragment;
import com.melrevik.ui.home.recommend.RecommendListFragment;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recommend tab: its 精选 list pages on scroll and reloads on a pull, a row opens the app's
 * detail, and every sub-tab, from the default tabs or the server's icon list, shows its list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {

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
    public void scrollingToTheEndLoadsTheNextPageAndPullingReloadsTheFirst() throws Exception {
        Activity home = AppDriver.startToHome();
        Fragment list = AppDriver.fragment(home, RecommendListFragment.class);
        RecyclerView recycler = AppDriver.find(list.getView(), RecyclerView.class).get(0);
        int firstPageRows = recycler.getAdapter().getItemCount();

        recycler.scrollToPosition(firstPageRows - 1);
        AppDriver.settle();
        List<RecordedRequest> pages = requests("topicAndSoftList");
        RecordedRequest second = pages.get(pages.size() - 1);
        assertEquals("2", second.param("page"));
        JsonArray apps = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stubserver/apps.json"), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("apps");
        // the first page holds the first ten apps; its token is the last one's id
        assertEquals(apps.get(9).getAsJsonObject().get("sid").getAsString(), second.param("contextData"));
        String shown = rows(recycler);
        for (int i = 10; i < apps.size(); i++) {
            String title = apps.get(i).getAsJsonObject().get("title").getAsString();
            assertTrue(title + " in " + shown, shown.contains("[" + title + "]"));
        }

        recycler.scrollToPosition(0);
        AppDriver.settle();
        pull(AppDriver.find(list.getView(), PtrFrameLayout.class).get(0));
        AppDriver.settle();
        pages = requests("topicAndSoftList");
        assertEquals("1", pages.get(pages.size() - 1).param("page"));
        assertEquals(firstPageRows, recycler.getAdapter().getItemCount());
    }

    @Test
    public void aSlotWithNoAppsLeavesTheOtherSlotsShown() throws Exception {
        // the second slot's apps are gone from the catalogue: the server sends it with "soft":[]
        JsonObject choice = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(server, "router"), "choice"), "choice");
        choice.getAsJsonObject("topicAndSoftList").getAsJsonArray("slots").get(1).getAsJsonObject()
                .add("soft", new JsonParser().parse("[9999]"));
        Activity home = AppDriver.startToHome();
        RecyclerView recycler = AppDriver.find(AppDriver.fragment(home, RecommendListFragment.class).getView(),
                RecyclerView.class).get(0);
        String appRows = "";
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < recycler.getChildCount(); row++) {
                Object tag = recycler.getChildAt(row).getTag();
                appRows += tag instanceof App ? "[" + ((App) tag).title + "] " : "";
            }
        }
        assertTrue(appRows, appRows.contains("[Photo Frame]") && appRows.contains("[Sky Racer]") && appRows.contains("[Farm Story]"));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void tappingAnAppRowOpensItsDetail() throws Exception {
        Activity home = AppDriver.startToHome();
        RecyclerView recycler = AppDriver.find(AppDriver.fragment(home, RecommendListFragment.class).getView(), RecyclerView.class).get(0);
        View row = null;
        for (int i = 0; i < recycler.getChildCount() && row == null; i++) {
            Object tag = recycler.getChildAt(i).getTag();
            // the first row may be the offer of this app's own upgrade
            row = tag instanceof App && !home.getPackageName().equals(((App) tag).packageName)
                    ? recycler.getChildAt(i) : null;
        }
        App app = (App) row.getTag();
        row.performClick();

        Intent detail = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(app.sid, ((App) detail.getSerializableExtra("App")).sid);
        assertEquals("type_recommend", detail.getStringExtra("type"));
        assertEquals(11, detail.getIntExtra("from_where", 0));
        assertTrue(detail.getStringExtra("clicktoevent").startsWith("main_list_appdetail_download_"));
    }

    @Test
    public void theDefaultSubTabsShowTheirLists() throws Exception {
        Activity home = AppDriver.startToHome();
        String newGames = tab(home, "新游", LatestGameListFragment.class);
        assertTrue(newGames, newGames.contains("[热门新游推荐]") && newGames.contains("[新游预约]")
                && newGames.contains("[Star Fleet]") && newGames.contains("[Tower Guard]"));
        String singleGames = tab(home, "单机", VariableGameListFragment.class);
        assertTrue(singleGames, singleGames.contains("[热门单机]") && singleGames.contains("[单机精选]")
                && singleGames.contains("[Block Puzzle]") && singleGames.contains("[Tower Guard]"));
        String mustHave = tab(home, "必备", WonderListFragment.class);
        assertTrue(mustHave, mustHave.contains("[Notebook Lite]") && mustHave.contains("[File Keeper]"));
        String forGirls = tab(home, "女生", WonderListFragment.class);
        assertTrue(forGirls, forGirls.contains("[Photo Frame]") && forGirls.contains("[Music Box]"));
        assertEquals("az_nsbb", requests("getSoftListByRecom").get(requests("getSoftListByRecom").size() - 1)
                .param("type"));
    }

    @Test
    public void theServersIconListNamesCategoryAndTagTabs() throws Exception {
        // the first start caches the server's icon list; the next home screen builds its tabs from it
        AppDriver.startToHome();
        Activity home = AppDriver.startToHome();
        String category = tab(home, "工具", ClassifyAppListFragment.class);
        assertTrue(category, category.contains("[Notebook Lite]") && category.contains("[File Keeper]"));
        assertEquals("11", requests("getSoftListByCate").get(0).param("cateId"));
        String tag = tab(home, "效率", TagAppListFragment.class);
        assertTrue(tag, tag.contains("[Weather Now]"));
        assertEquals("效率", requests("getSoftListByTag").get(0).param("tagName"));
    }

    /** Taps the recommend tab strip's tab of that title; returns the texts of the page it shows. */
    private static String tab(Activity home, String title, Class<? extends Fragment> page) throws Exception {
        View strip = home.findViewById(R.id.tab_container);
        View tab = null;
        for (TextView text : AppDriver.find(strip, TextView.class)) {
            tab = title.contentEquals(text.getText()) ? text : tab;
        }
        while (tab.getParent() != strip && !tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppDriver.settle();
        Fragment shown = null;
        for (Fragment fragment : AppDriver.fragment(home, RecommendFragment.class).getChildFragmentManager().getFragments()) {
            shown = page.isInstance(fragment) && fragment.getUserVisibleHint() ? fragment : shown;
        }
        assertNotNull(title + " shows a " + page.getSimpleName(), shown);
        return rows(AppDriver.find(shown.getView(), RecyclerView.class).get(0));
    }

    /** The texts of the list's rows, scrolled into view one by one. */
    private static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            texts.append(AppDriver.texts(list));
        }
        return texts.toString();
    }

    /** Drags the view down by 400 px and lets go, as a pull to refresh. */
    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 450; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    private List<RecordedRequest> requests(String d) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : server.requests()) {
            if (d.equals(request.d())) {
                found.add(request);
            }
        }
        return found;
    }

    /** The first fragment of the class in the activity, its fragments' children included. */
}
