package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task centre of a signed-in user: the stand-in's points tasks, check-in adding points once a
 * day, a task's button opening the screen where it is done, and the offer wall's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTasksTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // the account a sign-in leaves in the local account store
        context.getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Account.keyOf(1), "tester").putString(Account.keyOf(2), "9001")
                .putString(Account.keyOf(5), "p9001").putString(Account.keyOf(9), "1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkInAddsPointsOnceAndATaskOpensItsScreen() throws Exception {
        // the start fetches the configuration that switches the points tasks on
        AppDriver.startToHome();
        Activity centre = AppDriver.start(TaskCenterActivity.newIntent(context));
        RecyclerView list = awaitRows(centre);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[每日签到]") && shown.contains("[绑定手机]"));
        assertFalse("the loading overlay leaves the tasks", centre.findViewById(R.id.fl_loading).isShown());

        button(list, "每日签到").performClick();
        RecordedRequest finish = awaitRequest("finishTaskBySdk", 1);
        assertEquals("10001", finish.params().get("taskid"));
        assertEquals("9001", finish.params().get("uid"));
        for (int i = 0; i < 200 && !"5".equals(Account.getExistedInstance().getUserInfo(10, context)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("the points are kept", "5", Account.getExistedInstance().getUserInfo(10, context));
        AppDriver.settle();
        assertEquals("已完成", ((TextView) button(list, "每日签到")).getText().toString());

        button(list, "QQ清理").performClick();
        Intent clean = AppDriver.nextStarted();
        assertEquals(TencentCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("clean_qq", clean.getAction());
    }

    @Test
    public void signedOutATaskOpensTheSignInAndSendsNothing() throws Exception {
        context.getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        AppDriver.startToHome();
        Activity centre = AppDriver.start(TaskCenterActivity.newIntent(context));
        RecyclerView list = awaitRows(centre);
        button(list, "QQ清理").performClick();
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertNotNull("the sign-in opens", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().startsWith("com.zendevan."));
        for (RecordedRequest request : server.requests()) {
            assertTrue("no task is reported", !"finishTaskBySdk".equals(request.d()));
        }
    }

    @Test
    public void theOfferWallListsTheCataloguesAppsWithTheirPoints() throws Exception {
        Activity wall = AppDriver.start(new Intent(context, ClassifyActivity.class).setAction("show_point_mall"));
        AppDriver.settle();
        String shown = AppDriver.texts(wall.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Notebook Lite]"));
        assertFalse("the loading overlay leaves the apps", wall.findViewById(R.id.fl_loading).isShown());
        assertNotNull(awaitRequest("getOfferwallSoftList", 1));
    }

    @Test
    public void thePointsMallLoadsTheMallPageTheServerServes() throws Exception {
        AppDriver.startToHome();
        Activity centre = AppDriver.start(TaskCenterActivity.newIntent(context));
        awaitRows(centre);
        centre.findViewById(R.id.layout_pointmall).performClick();
        Intent open = AppDriver.nextStarted();
        open.setClassName(context, context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity mall = AppDriver.start(open);
        AppDriver.settle();
        WebView page = AppDriver.find(mall.getWindow().getDecorView(), WebView.class).get(0);
        assertFalse("no retry over the page", mall.findViewById(R.id.btn_retry).isShown());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://points.shop.example/index.php?c=goods&d=getCreditMall&"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        String served = body.next();
        body.close();
        assertTrue(served, served.contains("<title>积分商城</title>"));

        // The page finishes and its script asks for the buy-log entry, as a device's WebView does.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        java.lang.reflect.Method showBuyLog = shadowOf(page).getJavascriptInterface("pmall").getClass()
                .getMethod("showBuyLogButton", int.class);
        showBuyLog.setAccessible(true);
        showBuyLog.invoke(shadowOf(page).getJavascriptInterface("pmall"), 1);
        AppDriver.settle();
        assertTrue("the page shows", page.isShown());
        assertFalse("no retry over the page", mall.findViewById(R.id.btn_retry).isShown());
        TextView buyLog = (TextView) mall.findViewById(R.id.tv_btn_buy_log);
        assertTrue("兑换记录 shows", buyLog.isShown() && "兑换记录".contentEquals(buyLog.getText()));
    }

    private RecyclerView awaitRows(Activity centre) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 10; i++) {
            AppDriver.settle();
            List<RecyclerView> lists = AppDriver.find(centre.getWindow().getDecorView(), RecyclerView.class);
            if (!lists.isEmpty() && AppDriver.texts(lists.get(0)).contains("[每日签到]")) {
                list = lists.get(0);
                break;
            }
        }
        assertNotNull("the tasks show", list);
        return list;
    }

    /** The status button of the row titled so. */
    private static View button(RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppDriver.texts(row).contains("[" + title + "]")) {
                    return row.findViewById(R.id.task_status_button);
                }
            }
        }
        throw new AssertionError(title + " is not shown");
    }

    private RecordedRequest awaitRequest(String d, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            int seen = 0;
            RecordedRequest last = null;
            for (RecordedRequest request : server.requests()) {
                if (d.equals(request.d())) {
                    seen++;
                    last = request;
                }
            }
            if (seen >= count) {
                return last;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError(d + " was not asked");
    }
}
