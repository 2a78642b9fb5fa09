package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.common.applist.viewbinder.BannerTopicItemViewBinder;
import com.melrevik.ui.common.applist.viewbinder.FourAppsItemViewBinder;
import com.melrevik.ui.common.applist.viewbinder.HorizontalAppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.SingleAppTopicViewBinder;
import com.melrevik.ui.common.applist.viewbinder.SingleAppWithinBannerTopicViewBinder;
import com.melrevik.ui.common.applist.viewbinder.TopicModuleViewBinder;
import com.melrevik.ui.home.recommend.RecommendListFragment;
import com.melrevik.ui.mustappdialog.RefinedAppFragment;
import com.melrevik.ui.topic.TopicActivity;
import com.melrevik.ui.widget.AutoPlayViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The recommend tab's 精选 list: the server's banners above it, its topics of each kind at the
 * server's positions between the apps, where they lead; and the refined apps fetched at start
 * when the zs config switches them on, offered by the must-have dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendContentTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // the home screen leaves, so it hears no events of the next test
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        server.stop();
    }

    @Test
    public void theChoiceListShowsTheBannersAndEachKindOfTopicBetweenTheApps() throws Exception {
        home = AppDriver.startToHome();
        View list = AppDriver.fragment(home, RecommendListFragment.class).getView();
        RecyclerView recycler = AppDriver.find(list, RecyclerView.class).get(0);

        // page one's rows, by the binder that shows them: the apps of the slots and each kind of topic
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();
        StringBuilder kinds = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        int apps = 0;
        int bannerTopic = -1;
        int module = -1;
        int firstPage = recycler.getAdapter().getItemCount();
        // the last row is the load-more footer: reaching it loads page two
        for (int i = 0; i < firstPage - 1; i++) {
            RecyclerView.ViewHolder row = null;
            for (int frame = 0; frame < 20 && row == null; frame++) {
                layout.scrollToPositionWithOffset(i, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                row = recycler.findViewHolderForAdapterPosition(i);
            }
            texts.append(AppDriver.texts(row.itemView));
            if (row.itemView.getTag() instanceof App
                    && !home.getPackageName().equals(((App) row.itemView.getTag()).packageName)) {
                apps++;
            } else if (row.getClass().getEnclosingClass() != null) {
                kinds.append(row.getClass().getEnclosingClass().getSimpleName()).append(' ');
            }
            bannerTopic = row instanceof BannerTopicItemViewBinder.ViewHolder ? i : bannerTopic;
            module = row instanceof TopicModuleViewBinder.ViewHolder ? i : module;
        }
        assertEquals(kinds.toString(), 10, apps);
        for (Class<?> binder : new Class<?>[]{FourAppsItemViewBinder.class, TopicModuleViewBinder.class,
                SingleAppTopicViewBinder.class, SingleAppWithinBannerTopicViewBinder.class,
                HorizontalAppListViewBinder.class, BannerTopicItemViewBinder.class}) {
            assertTrue(binder.getSimpleName() + " in " + kinds, kinds.indexOf(binder.getSimpleName()) >= 0);
        }
        assertTrue(texts.toString(), texts.indexOf("[效率工具合集]") >= 0 && texts.indexOf("[热门游戏榜]") >= 0);

        // the header's banner pager shows the three banners; a banner opens its topic
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        AutoPlayViewPager banners = AppDriver.find(list, AutoPlayViewPager.class).get(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_area).getVisibility());
        View banner = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            TopicItem topic = (TopicItem) banners.getChildAt(i).getTag(R.id.TAG_BANNER_TOPIC_ITEM);
            banner = topic != null && topic.topicId == 601 ? banners.getChildAt(i) : banner;
        }
        banner.performClick();
        Intent opened = AppDriver.nextStarted();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(601, opened.getIntExtra("topicId", 0));
        Activity summer = AppDriver.start(opened);
        AppDriver.settle();
        String summerApps = AppDriver.texts(summer.getWindow().getDecorView());
        assertTrue(summerApps, summerApps.contains("[夏日必玩]") && summerApps.contains("[Sky Racer]"));

        // the 周末游戏 row's show-all lists its games
        layout.scrollToPositionWithOffset(module, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recycler.findViewHolderForAdapterPosition(module).itemView.findViewById(R.id.tv_show_all).performClick();
        opened = AppDriver.nextStarted();
        assertEquals(502, opened.getIntExtra("topicId", 0));
        Activity weekend = AppDriver.start(opened);
        AppDriver.settle();
        String weekendApps = AppDriver.texts(weekend.getWindow().getDecorView());
        assertTrue(weekendApps, weekendApps.contains("[周末游戏]") && weekendApps.contains("[Block Puzzle]"));

        // a banner topic between the apps opens its web page
        layout.scrollToPositionWithOffset(bannerTopic, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recycler.findViewHolderForAdapterPosition(bannerTopic).itemView.performClick();
        opened = AppDriver.nextStarted();
        assertEquals(WebViewAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(506, opened.getIntExtra("topicId", 0));
    }

    @Test
    public void theRefinedAppsTheConfigSwitchesOnAreOfferedByTheMustHaveDialog() throws Exception {
        // the must-have dialog only prompts on Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home = AppDriver.startToHome();

        RecordedRequest refined = null;
        for (RecordedRequest request : server.requests()) {
            refined = "getSoftListByRefined".equals(request.d()) ? request : refined;
        }
        assertNotNull("the refined apps are fetched", refined);
        DialogFragment dialog = AppDriver.dialog(home);
        assertTrue(String.valueOf(dialog), dialog instanceof RefinedAppFragment);
        String offered = AppDriver.texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(offered, offered.contains("[Chess Master]") && offered.contains("[Tower Guard]"));
    }

    /** The first fragment of the class in the activity, its fragments' children included. */
}
