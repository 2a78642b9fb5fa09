package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.dao.DownloadDaoManager;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.applist.activity.ClassifyListActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.game.GameFragment;
import com.melrevik.ui.home.soft.SoftFragment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game and soft tabs: their choice pages, categories and rank lists show the stand-in's
 * apps; a row opens the app's details and its button downloads the apk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class GameSoftTabsTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home = AppDriver.startToHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameAndSoftTabsShowTheirChoiceApps() throws Exception {
        String games = listTexts(openTab("game"), "listview");
        assertTrue(games, games.contains("[Block Puzzle]") && games.contains("[Tower Guard]"));
        assertFalse("only games: " + games, games.contains("[Notebook Lite]"));
        assertTrue(games, games.contains("[休闲小游戏]"));
        assertEquals("az_yx_new", lastRequest("getSoftListByChoice").param("type"));

        // the client shuffles the choice page: any of the catalogue's soft apps may lead it
        String soft = listTexts(openTab("soft"), "listview");
        int softShown = 0;
        for (JsonElement app : new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stubserver/apps.json"), "UTF-8")).getAsJsonObject().getAsJsonArray("apps")) {
            boolean shown = soft.contains("[" + app.getAsJsonObject().get("title").getAsString() + "]");
            assertFalse("only soft apps: " + soft, shown && app.getAsJsonObject().get("typeId").getAsInt() != 17);
            softShown += shown ? 1 : 0;
        }
        assertTrue(soft, softShown >= 3);
        assertEquals("az_rj_new", lastRequest("getSoftListByChoice").param("type"));
    }

    @Test
    public void aCategoryShowsItsAppsAndOpensItsListScreen() throws Exception {
        View tab = openTab("game");
        swipeTo(tab, "分类");
        ListView categories = (ListView) find(tab, "lv_cate_title");
        String shown = AppDriver.texts(categories);
        assertTrue(shown, shown.contains("[休闲益智]") && shown.contains("[竞速]"));
        String apps = listTexts(tab, "rv_app_list");
        assertTrue("the first category's apps: " + apps, apps.contains("[Block Puzzle]") && apps.contains("[Word Quest]"));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        AppDriver.settle();
        assertEquals("22", lastRequest("getSoftListByCate").param("cateId"));
        apps = listTexts(tab, "rv_app_list");
        assertTrue(apps, apps.contains("[Sky Racer]"));
        assertFalse(apps, apps.contains("[Block Puzzle]"));

        RecyclerView list = (RecyclerView) find(tab, "rv_app_list");
        list.getChildAt(0).findViewById(R.id.tv_sub_classify_check_all).performClick();
        Intent open = AppDriver.nextStarted();
        assertEquals(ClassifyListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("22", open.getStringExtra("categoryid"));
        assertEquals("竞速", open.getStringExtra("categoryname"));
        Activity screen = AppDriver.start(open);
        AppDriver.settle();
        String listed = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[竞速]") && listed.contains("[赛车]") && listed.contains("[Sky Racer]"));
    }

    @Test
    public void aRankListShowsItsAppsInRankOrderAndARowOpensTheDetails() throws Exception {
        View tab = openTab("soft");
        swipeTo(tab, "排行");
        AppDriver.findText(tab, "下载榜").performClick();
        AppDriver.settle();
        RecordedRequest asked = lastRequest("getSoftListByRank");
        assertEquals("0", asked.param("sort"));
        assertEquals("soft", asked.param("type"));
        RecyclerView list = shownList(tab);
        String ranked = AppDriver.texts(list);
        int music = ranked.indexOf("[Music Box]");
        int reader = ranked.indexOf("[Pocket Reader]");
        int weather = ranked.indexOf("[Weather Now]");
        assertTrue(ranked, music >= 0 && music < reader && reader < weather);
        assertFalse("only soft apps: " + ranked, ranked.contains("[Block Puzzle]"));

        firstRow(list).performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        App app = (App) detail.getSerializableExtra(App.class.getSimpleName());
        assertEquals("com.example.musicbox", app.packageName);
        assertEquals(33, detail.getIntExtra("from_where", 0));
        assertEquals("soft", detail.getStringExtra("type"));
    }

    @Test
    public void aRowsButtonDownloadsTheApk() throws Exception {
        View tab = openTab("game");
        swipeTo(tab, "排行");
        RecyclerView list = shownList(tab);
        View row = firstRow(list);
        App app = (App) row.getTag(R.id.download_item);
        assertEquals("the rising list's top game", "com.example.skyracer", app.packageName);

        row.findViewById(R.id.tv_download).performClick();
        AppDriver.settle();
        DownloadTask task = DownloadManager2.getInstance(home).getTask(app.url);
        assertNotNull("the engine holds the download", task);
        assertTrue("the download finished: " + task.status,
                DownloadManager2.getInstance(home).getHistoryTasks().containsKey(app.url));
        assertEquals("the engine stored it", app.url, DownloadDaoManager.getInstance().findById(task.id).getUrl());
        boolean served = false;
        for (RecordedRequest request : server.requests()) {
            served |= "download.example".equals(request.host()) && "/apk/com.example.skyracer.apk".equals(request.path());
        }
        assertTrue("the stand-in served the apk: " + server.requests(), served);
    }

    /** Taps the bottom bar's tab of the type and returns the tab page's view. */
    private View openTab(String type) throws Exception {
        findTab(home.getWindow().getDecorView(), type).performClick();
        AppDriver.settle();
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GameFragment && "game".equals(type)
                    || fragment instanceof SoftFragment && "soft".equals(type)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    /** Swipes the tab's pager to the page of the title. */
    private static void swipeTo(View tab, String title) throws InterruptedException {
        ViewPager pager = (ViewPager) first(tab, ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findTab(View view, String type) {
        if (view.getTag() instanceof BottomBarItem && type.equals(((BottomBarItem) view.getTag()).getType())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTab(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of the id below the view (the current page's, as other pages are laid out too). */
    private static View find(View view, String id) {
        List<View> found = new ArrayList<>();
        collect(view, id, found);
        for (View candidate : found) {
            if (candidate.isShown() && candidate.getGlobalVisibleRect(new Rect())) {
                return candidate;
            }
        }
        throw new AssertionError("no shown " + id);
    }

    private static void collect(View view, String id, List<View> found) {
        if (view.getId() > 0 && id.equals(view.getResources().getResourceEntryName(view.getId()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static RecyclerView shownList(View tab) {
        return (RecyclerView) find(tab, "listview");
    }

    /** The first app row the list shows. */
    private static View firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof App) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no app row");
    }

    private static String listTexts(View tab, String id) {
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.texts(find(tab, id));
    }

    private RecordedRequest lastRequest(String d) {
        RecordedRequest last = null;
        for (RecordedRequest request : server.requests()) {
            if (d.equals(request.d())) {
                last = request;
            }
        }
        assertNotNull("asked " + d, last);
        return last;
    }
}
