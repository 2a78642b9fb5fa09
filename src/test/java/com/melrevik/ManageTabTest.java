package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.CaptureActivity;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.about.AboutActivity;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.feedback.FeedBackActivity;
import com.melrevik.ui.filebrowser.FileCategoryActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.bottom.BottomTopicFragment;
import com.melrevik.ui.home.manage.accelerationball.BallView;
import com.melrevik.ui.manager.InstallManagerActivity;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.notifyclean.NotificationGuideActivity;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.topic.TopicActivity;
import com.melrevik.ui.widget.HomeBottomView;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manage tab: its tool grid and welfare grid come from the server's manage config, under the
 * memory score ball and the update row, above the settings rows; each entry's tap opens its
 * screen and the menu button opens the drawer. The optional third tab is the topic the server's
 * config names.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {

    /** Screen class and action the tool of each config type id opens. */
    private static final Map<Integer, String[]> TOOLS = new HashMap<>();

    static {
        TOOLS.put(1, new String[]{SilverActivity.class.getName(), null});
        TOOLS.put(2, new String[]{InstallManagerActivity.class.getName(), null});
        TOOLS.put(3, new String[]{DownloadActivity.class.getName(), null});
        TOOLS.put(4, new String[]{TencentCleanActivity.class.getName(), "clean_wechat"});
        TOOLS.put(5, new String[]{TencentCleanActivity.class.getName(), "clean_qq"});
        TOOLS.put(6, new String[]{FileCategoryActivity.class.getName(), null});
        TOOLS.put(12, new String[]{ClassifyActivity.class.getName(), "show_apk_files"});
        TOOLS.put(14, new String[]{ClassifyActivity.class.getName(), "show_video_clean"});
        TOOLS.put(15, new String[]{NotificationGuideActivity.class.getName(), null});
        TOOLS.put(18, new String[]{CaptureActivity.class.getName(), null});
    }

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
    public void theManageTabShowsTheServersEntriesAndEachTapOpensItsScreen() throws Exception {
        Activity home = AppDriver.startToHome();
        tapTab(home, "manage");
        assertTrue("the manage tab asks for its config", requested("getManageConfig"));
        RecyclerView list = home.findViewById(R.id.function_list);
        JsonObject config = read("/stubserver/config.json").getAsJsonObject("manageConfig");

        for (JsonElement element : config.getAsJsonArray("mobileManagement")) {
            JsonObject entry = element.getAsJsonObject();
            String[] screen = TOOLS.get(entry.get("typeId").getAsInt());
            Intent started = tap(list, entry.get("title").getAsString());
            assertEquals(entry.toString(), screen[0], started.getComponent().getClassName());
            assertEquals(entry.toString(), screen[1], started.getAction());
        }
        // welfare entries open the page their "type|topicId|softId|template" value names
        for (JsonElement element : config.getAsJsonArray("welfareZone")) {
            JsonObject entry = element.getAsJsonObject();
            String[] value = entry.get("typeVal").getAsString().split("\\|");
            Intent started = tap(list, entry.get("title").getAsString());
            String shown = started.getComponent().getClassName();
            if ("detail".equals(value[0])) {
                assertEquals(DetailActivity.class.getName(), shown);
                assertEquals(Integer.parseInt(value[2]), started.getIntExtra("sid", 0));
            } else if ("recomGame".equals(value[0])) {
                assertEquals(ClassifyActivity.class.getName(), shown);
                assertEquals("show_game_booking_page", started.getAction());
                assertEquals(Integer.parseInt(value[1]), started.getIntExtra("topic_id", 0));
            } else {
                assertEquals("web".equals(value[0]) ? WebViewAppActivity.class.getName()
                        : TopicActivity.class.getName(), shown);
                assertEquals(Integer.parseInt(value[1]), started.getIntExtra("topicId", 0));
            }
        }
        String[][] rows = {
                {home.getString(R.string.setting), SettingActivity.class.getName()},
                {home.getString(R.string.menu_feedback), FeedBackActivity.class.getName()},
                {home.getString(R.string.managent_frag_about), AboutActivity.class.getName()},
        };
        for (String[] row : rows) {
            assertEquals(row[0], row[1], tap(list, row[0]).getComponent().getClassName());
        }

        scrollTo(list, 0);
        int score = ((BallView) list.findViewById(R.id.wave_acceleration_ball)).getScore();
        assertTrue("the ball shows the memory score: " + score, score >= 90 && score <= 100);
        list.findViewById(R.id.upgrade_click_area).performClick();
        assertEquals(UpdateAppActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        ((View) list.getParent()).findViewById(R.id.menu_left_layout).performClick();
        View window = home.getWindow().getDecorView();
        // the drawer slides on the frames' draw passes, which the host does not run itself
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(canvas);
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue("the menu button opens the drawer", drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void offlineTheManageTabShowsTheStoredConfig() throws Exception {
        AppDriver.startToHome();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int asked = server.requests().size();
        Activity home = AppDriver.startToHome();
        tapTab(home, "manage");
        for (RecordedRequest request : server.requests().subList(asked, server.requests().size())) {
            assertFalse("offline the config is not asked for", "getManageConfig".equals(request.d()));
        }
        JsonObject welfare = read("/stubserver/config.json").getAsJsonObject("manageConfig")
                .getAsJsonArray("welfareZone").get(0).getAsJsonObject();
        assertNotNull(tap((RecyclerView) home.findViewById(R.id.function_list), welfare.get("title").getAsString()));
    }

    @Test
    public void theTopicTheConfigNamesIsTheThirdTab() throws Exception {
        // the first start fetches the config; the tabs are built from it at the next start
        AppDriver.startToHome();
        Activity home = AppDriver.startToHome();
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        assertEquals(5, bar.getChildCount());
        bar.getChildAt(2).performClick();
        AppDriver.settle();

        String title = read("/stubserver/config.json").getAsJsonObject("zsConfigInfo")
                .getAsJsonObject("bottomThirdTabConfig").get("title").getAsString();
        BottomTopicFragment topic = null;
        for (Fragment fragment : ((HomeTabActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomTopicFragment && fragment.getUserVisibleHint()) {
                topic = (BottomTopicFragment) fragment;
            }
        }
        assertNotNull("the third tab shows the topic", topic);
        String shown = AppDriver.texts(topic.getView());
        assertTrue(shown, shown.contains("[" + title + "]"));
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

    /** Scrolls the list row by row until the text shows, taps it and returns what it started. */
    private static Intent tap(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            scrollTo(list, position);
            View shown = findText(list, text);
            if (shown != null) {
                while (!shown.isClickable()) {
                    shown = (View) shown.getParent();
                }
                shown.performClick();
                Intent started = AppDriver.nextStarted();
                assertNotNull("tapping " + text + " opens a screen", started);
                return started;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean requested(String d) {
        for (RecordedRequest request : server.requests()) {
            if (d.equals(request.d())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject read(String resource) throws Exception {
        return new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream(resource), "UTF-8")).getAsJsonObject();
    }
}
