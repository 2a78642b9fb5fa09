package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.widget.HomeBottomView;
import com.melrevik.ui.xingqiu.dao.UsageDbManager;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.melrevik.ui.xingqiu.view.GameTaskActivity;
import com.melrevik.ui.xingqiu.view.GameTaskDetailActivity;
import com.melrevik.ui.xingqiu.view.UseAppTaskActivity;
import com.melrevik.ui.xingqiu.view.XQTaskFragment;
import com.zendevan.activity.LoginWithoutRegisterActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The planet task tab of a signed-in user with a phone, under the stand-in's task-tab
 * configuration: the user's coins, sign-in adding coins once, and the game tasks with their
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start("tasktab");
        // the account a sign-in leaves in the local account store
        RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Account.keyOf(1), "tester").putString(Account.keyOf(2), "9001")
                .putString(Account.keyOf(4), "13800000001").putString(Account.keyOf(5), "p9001")
                .putString(Account.keyOf(9), "1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTaskTabShowsTheCoinsAndSignInAddsThemOnce() throws Exception {
        ListView list = openTaskTab();
        View header = list.getRootView();
        assertEquals("0", coins(header, R.id.tv_today_coin));
        assertEquals("9001", awaitRequest("getUserActivityInfo", 1).params().get("userId"));

        row(list, "每日签到").findViewById(R.id.star_task_center_item_go).performClick();
        RecordedRequest finish = awaitRequest("finishTask", 1);
        assertEquals("api.example", finish.host());
        assertEquals("7", finish.params().get("taskId"));
        AppDriver.settle();
        assertEquals("10", coins(header, R.id.tv_today_coin));
        assertEquals("10", coins(header, R.id.tv_withdraw_coin));

        // done today: a second tap sends nothing
        row(list, "每日签到").findViewById(R.id.star_task_center_item_go).performClick();
        AppDriver.settle();
        assertEquals(1, count("finishTask"));
        assertEquals("10", coins(header, R.id.tv_today_coin));
    }

    @Test
    public void aSignInDoneOnAnotherPhoneTodayIsAnsweredAsDoneAndAddsNothing() throws Exception {
        ListView list = openTaskTab();
        HttpURLConnection other = (HttpURLConnection) new URL("http://api.example/index.php?c=apiXqlm&d=finishTask"
                + "&userId=9001&passId=p9001&taskId=7").openConnection();
        assertEquals(200, other.getResponseCode());
        other.disconnect();

        row(list, "每日签到").findViewById(R.id.star_task_center_item_go).performClick();
        awaitRequest("finishTask", 2);
        AppDriver.settle();
        assertEquals("10", coins(list.getRootView(), R.id.tv_today_coin));
    }

    @Test
    public void signedOutTheTabAsksToSignInAndATaskTapOpensSignInAndSendsNothing() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .clear().commit();
        ListView list = openTaskTab();
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[立即登录]"));

        row(list, "每日签到").findViewById(R.id.star_task_center_item_go).performClick();
        Intent signIn = AppDriver.nextStarted();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), signIn.getComponent().getClassName());
        AppDriver.settle();
        assertEquals(0, count("finishTask"));
    }

    @Test
    public void anAppsUsageRecordAddsNewTrafficToWhatItHolds() throws Exception {
        for (long traffic : new long[]{50L, 30L}) {
            UsageInfo usage = new UsageInfo();
            usage.setPackageName("com.example.notebook");
            usage.setTraffic(traffic);
            UsageDbManager.getInstance().upsertByPackage(usage);
            for (int i = 0; i < 200 && storedTraffic("com.example.notebook") != 50L; i++) {
                Thread.sleep(25);
            }
        }
        for (int i = 0; i < 200 && storedTraffic("com.example.notebook") != 80L; i++) {
            Thread.sleep(25);
        }
        assertEquals(80L, storedTraffic("com.example.notebook"));
    }

    private static long storedTraffic(String packageName) {
        List<UsageInfo> rows = UsageDbManager.getInstance().queryByPackage(packageName);
        return rows == null || rows.isEmpty() || rows.get(0).getTraffic() == null ? -1L : rows.get(0).getTraffic();
    }

    @Test
    public void theUseAppTaskOpensItsScreen() throws Exception {
        ListView list = openTaskTab();
        row(list, "使用应用").findViewById(R.id.star_task_center_item_go).performClick();
        Intent use = AppDriver.nextStarted();
        assertEquals(UseAppTaskActivity.class.getName(), use.getComponent().getClassName());
        Activity screen = AppDriver.start(use);
        AppDriver.settle();
        String shown = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[使用应用]"));
    }

    @Test
    public void gameTasksListTheCataloguesGamesAndOpenTheirDetail() throws Exception {
        ListView list = openTaskTab();
        row(list, "热门手游").findViewById(R.id.star_task_center_item_go).performClick();
        Intent games = AppDriver.nextStarted();
        assertEquals(GameTaskActivity.class.getName(), games.getComponent().getClassName());
        Activity screen = AppDriver.start(games);
        AppDriver.settle();
        String shown = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Block Puzzle]") && shown.contains("[+170]"));
        assertEquals("9001", awaitRequest("getGameTaskInfo", 1).params().get("userId"));

        View row = null;
        for (TextView text : AppDriver.find(screen.getWindow().getDecorView(), TextView.class)) {
            row = "Block Puzzle".contentEquals(text.getText()) ? text : row;
        }
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(GameTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity detailScreen = AppDriver.start(detail);
        AppDriver.settle();
        shown = AppDriver.texts(detailScreen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[角色达到10级]") && shown.contains("[待完成]") && shown.contains("[+50]"));

        // the special game task opens its game's detail by the game's id
        row(list, "特色游戏").findViewById(R.id.star_task_center_item_go).performClick();
        detailScreen = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        assertEquals("1008", awaitRequest("getGameTaskDetail", 1).params().get("softId"));
        shown = AppDriver.texts(detailScreen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Sky Racer]") && shown.contains("[下载并打开游戏]"));
    }

    /** Starts twice (the first start fetches the configuration) and taps the task tab. */
    private ListView openTaskTab() throws Exception {
        AppDriver.startToHome();
        Activity home = AppDriver.startToHome();
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        View tab = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("xingqiu".equals(((BottomBarItem) bar.getChildAt(i).getTag()).getType())) {
                tab = bar.getChildAt(i);
            }
        }
        assertNotNull("the configuration makes the task tab the third", tab);
        assertEquals(tab, bar.getChildAt(2));
        tab.performClick();
        AppDriver.settle();
        XQTaskFragment fragment = AppDriver.fragment(home, XQTaskFragment.class);
        return (ListView) fragment.getView().findViewById(R.id.star_task_center_list_view);
    }

    private static String coins(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the task titled so, the list laid out tall enough to hold every row. */
    private static View row(ListView list, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains("[" + title + "]")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not shown: " + AppDriver.texts(list));
    }

    private int count(String d) {
        int seen = 0;
        for (RecordedRequest request : server.requests()) {
            if (d.equals(request.d())) {
                seen++;
            }
        }
        return seen;
    }

    private RecordedRequest awaitRequest(String d, int count) throws InterruptedException {
        for (int i = 0; i < 200 && count(d) < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        RecordedRequest last = null;
        for (RecordedRequest request : server.requests()) {
            if (d.equals(request.d())) {
                last = request;
            }
        }
        if (count(d) < count) {
            throw new AssertionError(d + " was not asked");
        }
        return last;
    }
}
