package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melrevik.data.model.TopicItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.game.GameFragment;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.home.recommend.RecommendFragment;
import com.melrevik.ui.home.soft.SoftFragment;
import com.melrevik.ui.navigation.NavigationActivity;
import com.melrevik.ui.navigation.view.fragment.SplashFragment;

import java.util.ArrayList;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start from the launcher intent: the first start asks for the privacy agreement;
 * agreeing goes on through the permissions and the splash to the home screen with its tabs and
 * the server's configuration; disagreeing ends the start; a later start asks no more; a start
 * link and a navigation key that skips the splash go straight on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    @Config(qualifiers = "h4000dp")
    public void agreeingGoesThroughTheSplashToTheHomeTabs() throws Exception {
        Activity navigation = AppDriver.start(AppDriver.launcherIntent());
        AppDriver.settle();
        assertTrue(navigation instanceof NavigationActivity);
        assertNotNull("the first start asks for the privacy agreement", AppDriver.dialog(navigation));
        navigation.finish();

        Activity home = AppDriver.startToHome();
        Set<Class<?>> tabs = new HashSet<>();
        for (Fragment fragment : ((HomeTabActivity) home).getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertTrue(tabs.toString(), tabs.contains(RecommendFragment.class));
        assertTrue(tabs.toString(), tabs.contains(GameFragment.class));
        assertTrue(tabs.toString(), tabs.contains(SoftFragment.class));
        assertTrue(tabs.toString(), tabs.contains(ManagementFragment.class));
        String shown = AppDriver.texts(home.getWindow().getDecorView());
        boolean catalogueShown = false;
        JsonObject catalogue = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stubserver/apps.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement app : catalogue.getAsJsonArray("apps")) {
            catalogueShown |= shown.contains("[" + app.getAsJsonObject().get("title").getAsString() + "]");
        }
        assertTrue("the recommend tab shows the server's apps: " + shown, catalogueShown);
        JsonObject hotWords = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stubserver/hotwords.json"), "UTF-8")).getAsJsonObject();
        String firstWord = hotWords.getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString();
        assertTrue("the search bar shows the server's hot word: " + shown, shown.contains("[" + firstWord + "]"));
        boolean configAsked = false;
        for (RecordedRequest request : server.requests()) {
            configAsked |= "getZsConfigInfo".equals(request.d());
        }
        assertTrue("the start fetches the server's configuration", configAsked);
    }

    @Test
    public void disagreeingEndsTheStart() throws Exception {
        Activity navigation = AppDriver.start(AppDriver.launcherIntent());
        AppDriver.settle();
        assertTrue(AppDriver.tapInDialog(navigation, "不同意"));
        AppDriver.settle();
        // the agreement is asked once more; declining again ends the start
        assertTrue(AppDriver.tapInDialog(navigation, "不同意"));
        AppDriver.settle();
        assertTrue(navigation.isFinishing());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aLaterStartAsksNoMore() throws Exception {
        AppDriver.startToHome();
        Activity again = AppDriver.start(AppDriver.launcherIntent());
        AppDriver.settle();
        assertNull(AppDriver.dialog(again));
    }

    @Test
    public void anAppDetailStartLinkOpensTheHomeScreenWithTheApp() throws Exception {
        AppDriver.startToHome();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.androidmarket.dingzhi://startApp?page=appdetail&params=123,com.example.app&channel=push"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Activity navigation = AppDriver.start(link);
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertNotNull("the link opens the next screen", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, next.getIntExtra("notification", 0));
        TopicItem app = (TopicItem) next.getSerializableExtra("key_serializable");
        assertEquals(123, app.softId);
        assertEquals("com.example.app", app.packageName);
        assertEquals("detail", app.type);
        assertEquals(link.getDataString(), next.getStringExtra("deeplink_content"));
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void aStartLinkArrivingDuringTheSplashOpensTheHomeScreenWithTheApp() throws Exception {
        AppDriver.startToHome();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(
                NavigationActivity.class, AppDriver.launcherIntent()).setup();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.androidmarket.dingzhi://startApp?page=appdetail&params=456,com.example.notebook&channel=push"));
        controller.newIntent(link);
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertNotNull("the link opens the next screen", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, next.getIntExtra("notification", 0));
        assertEquals(link.getDataString(), next.getStringExtra("deeplink_content"));
    }

    @Test
    public void navigationKeyTwoSkipsTheSplash() throws Exception {
        AppDriver.startToHome();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(
                NavigationActivity.class, AppDriver.launcherIntent().putExtra("navigation_key", 2)).create();
        final List<Fragment> shown = new ArrayList<>();
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                        shown.add(fragment);
                    }
                }, false);
        Activity navigation = controller.start().postCreate(null).resume().visible().get();
        AppDriver.settle();
        for (Fragment fragment : shown) {
            assertFalse("no splash is shown", fragment instanceof SplashFragment);
        }
        Intent next = AppDriver.nextStarted();
        assertNotNull("the start opens the next screen", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(navigation.isFinishing());
    }
}
