package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.data.model.notification.TagListIntentNavigator;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.applist.activity.GameSoftWeekRankListActivity;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.game.GameFragment;
import com.melrevik.ui.settings.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app-list screens the home tabs and notifications open: a tag's apps, the game tab's
 * new-game list with its booking list, the must-have list and the week rank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class AppListScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // else the start on Wi-Fi downloads this app's offered upgrade and offers its install
        SettingUtils.setBoolean(RuntimeEnvironment.getApplication(), SettingUtils.SETTING.SELF_UPDATE_ON_WIFI, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTagNotificationOpensTheTagsApps() throws Exception {
        AppDriver.startToHome();
        NotificationIconInfo icon = new NotificationIconInfo();
        icon.typeVal = "效率";
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)
                .putExtras(new TagListIntentNavigator().map(icon).getIntent());
        AppDriver.start(tapped);
        AppDriver.settle();
        Intent list = AppDriver.nextStarted();
        assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());

        String shown = texts(AppDriver.start(list));
        assertTrue(shown, shown.contains("[效率]") && shown.contains("[Notebook Lite]")
                && shown.contains("[Weather Now]") && shown.contains("[File Keeper]"));
        assertFalse(shown, shown.contains("[Photo Frame]"));
        assertEquals("效率", last("getSoftListByTag").param("tagName"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theNewGameIconOpensItsListWhoseBookingCardPagesThroughTheBookings() throws Exception {
        Activity home = AppDriver.startToHome();
        tab(home.getWindow().getDecorView(), "game").performClick();
        AppDriver.settle();
        View gameTab = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            gameTab = fragment instanceof GameFragment ? fragment.getView() : gameTab;
        }
        gameTab.findViewById(R.id.ll_mid_2).performClick();
        Intent newGames = AppDriver.nextStarted();
        assertEquals(WonderfulFoundActivity.class.getName(), newGames.getComponent().getClassName());

        Activity newGameList = AppDriver.start(newGames);
        AppDriver.settle();
        String shown = texts(newGameList);
        assertTrue(shown, shown.contains("[新游]") && shown.contains("[Tower Guard]") && shown.contains("[新游预约]"));
        RecyclerView rows = (RecyclerView) newGameList.findViewById(R.id.listview);
        View bookingCard = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            bookingCard = AppDriver.texts(rows.getChildAt(i)).contains("[新游预约]") ? rows.getChildAt(i) : bookingCard;
        }
        bookingCard.findViewById(R.id.tv_show_all).performClick();
        Intent bookings = AppDriver.nextStarted();
        assertEquals("az_xpyx_order", bookings.getStringExtra("type"));

        Activity bookingList = AppDriver.start(bookings);
        AppDriver.settle();
        shown = texts(bookingList);
        assertTrue(shown, shown.contains("[新游预约]") && shown.contains("[Star Fleet]") && shown.contains("[海底农场经营]"));
        assertFalse(shown, shown.contains("[Lucky Fishing]"));
        RecyclerView recycler = (RecyclerView) bookingList.findViewById(R.id.listview);
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        assertEquals("410", last("getSoftListByRecom").param("contextData"));
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        shown = texts(bookingList);
        assertTrue(shown, shown.contains("[Lucky Fishing]"));
    }

    @Test
    public void theMustHaveNotificationOpensTheMustHaveList() throws Exception {
        AppDriver.startToHome();
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)
                .putExtra("notification", 4));
        AppDriver.settle();
        Intent list = AppDriver.nextStarted();
        assertEquals(WonderfulFoundActivity.class.getName(), list.getComponent().getClassName());

        String shown = texts(AppDriver.start(list));
        String title = RuntimeEnvironment.getApplication().getString(R.string.title_recommend_necessary);
        assertTrue(shown, shown.contains("[" + title + "]") && shown.contains("[Notebook Lite]") && shown.contains("[Weather Now]")
                && shown.contains("[File Keeper]") && shown.contains("[Pocket Reader]"));
        assertEquals("az_zjbb", last("getSoftListByRecom").param("type"));
    }

    @Test
    public void theWeekRankShowsTheGames() throws Exception {
        AppDriver.startToHome();
        Context app = RuntimeEnvironment.getApplication();
        // as the popular rank's header builds it
        Activity rank = AppDriver.start(new Intent(app, GameSoftWeekRankListActivity.class)
                .putExtra("rankTitle", app.getString(R.string.game_rank)).putExtra("appType", "game")
                .putExtra("from_where", 43));
        String shown = texts(rank);
        assertTrue(shown, shown.contains("[" + app.getString(R.string.game_rank) + "]")
                && shown.contains("[Block Puzzle]") && shown.contains("[Tower Guard]"));
        assertFalse(shown, shown.contains("[Notebook Lite]"));
        assertEquals("game", last("getSoftListByRank").param("type"));
    }

    /** Lets the screen load; returns its visible texts. */
    private static String texts(Activity activity) throws InterruptedException {
        AppDriver.settle();
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        return found;
    }

    /** The bottom bar's tab of the type. */
    private static View tab(View view, String type) {
        if (view.getTag() instanceof BottomBarItem && type.equals(((BottomBarItem) view.getTag()).getType())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
