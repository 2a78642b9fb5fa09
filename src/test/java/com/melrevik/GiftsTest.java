package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.account.gift.GiftCenterActivity;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.detail.SubGiftFragment;
import com.zendevan.UserSdk;
import com.zendevan.activity.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Gifts as the gift centre shows them: a banner's gift hands out a code from the stand-in's stock,
 * the same one on a repeat, the server's message when the stock is empty; the code is kept in my
 * gifts; a game's gifts tab shows the code its 领取 got; signed out, 领取 opens sign-in and asks
 * for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBannersGiftHandsOutACodeKeptInMyGiftsTheSameOnARepeat() throws Exception {
        signIn();
        install("com.example.blockpuzzle");
        Activity centre = openCentre();
        View gift = openBanner(centre, 0);
        assertTrue(AppDriver.texts(gift), AppDriver.texts(gift).contains("[新手礼包]"));

        getIn(gift);
        awaitToast("领取成功");
        assertTrue(AppDriver.texts(gift), AppDriver.texts(gift).contains("[礼包码：BP7010001]"));
        assertEquals("9001", lastCodeRequest().param("uid"));
        AppDriver.settle();
        String mine = AppDriver.texts(centre.getWindow().getDecorView());
        assertTrue(mine, mine.contains("[我的礼包] [Block Puzzle · 新手礼包] [金币x500，体力x10] [礼包码：BP7010001]"));

        getIn(gift);
        awaitToast("您已领取过该礼包");
        assertTrue(AppDriver.texts(gift), AppDriver.texts(gift).contains("[礼包码：BP7010001]"));
    }

    @Test
    public void aGamesGiftsTabShowsTheCodeAfterItsGetIsTapped() throws Exception {
        signIn();
        install("com.example.blockpuzzle");
        Activity centre = openCentre();
        ListView games = AppDriver.find(centre.getWindow().getDecorView(), ListView.class).get(0);
        int row = games.getHeaderViewsCount();
        games.performItemClick(games.getChildAt(row), row, row);
        Intent detail = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1007, detail.getIntExtra("sid", 0));
        assertEquals("the gifts tab", 3, detail.getIntExtra("tabItem", 0));

        // the tab as DetailActivity's pager builds it
        SubGiftFragment tab = SubGiftFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("key.soft.id", "1007");
        args.putInt("HeaderHeight", 100);
        args.putInt("position", 3);
        tab.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AppDriver.settle();
        View list = tab.getView();
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[新手礼包] [金币x500，体力x10] [领取] [节日礼包]"));
        for (View gift : AppDriver.find(list, LinearLayout.class)) {
            if (AppDriver.texts(gift).startsWith("[新手礼包]") && gift.findViewById(R.id.btn_gift_get) != null) {
                getIn(gift);
                break;
            }
        }
        awaitToast("领取成功");
        assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("[新手礼包] [金币x500，体力x10] [礼包码：BP7010001]"));
    }

    @Test
    public void anEmptyStockShowsTheServersMessage() throws Exception {
        signIn();
        install("com.example.blockpuzzle");
        View gift = openBanner(openCentre(), 1);
        assertTrue(AppDriver.texts(gift), AppDriver.texts(gift).contains("[节日礼包]"));
        getIn(gift);
        awaitToast("礼包已领完");
        assertFalse(AppDriver.texts(gift), AppDriver.texts(gift).contains("礼包码"));
    }

    @Test
    public void signedOutAGiftTapOpensSignInAndSendsNothing() throws Exception {
        // the account SDK as the app's start sets it up
        UserSdk.getInstance().init(context, "market");
        Activity centre = openCentre();
        assertFalse(AppDriver.texts(centre.getWindow().getDecorView()).contains("[我的礼包]"));
        getIn(openBanner(centre, 0));
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), next.getComponent().getClassName());
        for (RecordedRequest request : server.requests()) {
            assertFalse("no code is asked for", "getGiftCode".equals(request.d()));
        }
    }

    @Test
    public void aFailedFirstPageOfGamesShowsItsRetryWhichLoadsThem() throws Exception {
        // the server goes away: its port now refuses every request
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Activity centre = AppDriver.start(new Intent(context, GiftCenterActivity.class));
        AppDriver.settle();
        ListView games = AppDriver.find(centre.getWindow().getDecorView(), ListView.class).get(0);
        View retry = games.getChildAt(games.getChildCount() - 1);
        assertTrue(AppDriver.texts(retry), AppDriver.texts(retry).contains("[加载失败，点击重试]"));
        assertTrue(retry.isShown());

        server = StubServer.start();
        retry.performClick();
        AppDriver.settle();
        String shown = AppDriver.texts(games);
        assertTrue(shown, shown.contains("[Block Puzzle · 2个礼包]"));
        assertFalse(retry.isShown());
    }

    private void signIn() {
        // the account a sign-in leaves in the local account store
        context.getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Account.keyOf(1), "tester").putString(Account.keyOf(2), "9001")
                .putString(Account.keyOf(5), "p9001").putString(Account.keyOf(9), "1").commit();
    }

    private void install(String packageName) {
        PackageInfo game = new PackageInfo();
        game.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        DataCenter.getInstance(context).onPackageAdded(packageName);
    }

    /** The gift centre as the drawer opens it. */
    private Activity openCentre() throws Exception {
        Activity centre = AppDriver.start(new Intent(context, GiftCenterActivity.class));
        AppDriver.settle();
        String shown = AppDriver.texts(centre.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Block Puzzle · 2个礼包]") && shown.contains("[新手礼包]"));
        return centre;
    }

    /** Taps the banner; returns the gift's dialog. */
    private static View openBanner(Activity centre, int index) throws InterruptedException {
        AppDriver.find(centre.getWindow().getDecorView(), SimpleDraweeView.class).get(index).performClick();
        AppDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the gift shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps the 领取 of the gift. */
    private static void getIn(View gift) {
        gift.findViewById(R.id.btn_gift_get).performClick();
    }

    private RecordedRequest lastCodeRequest() {
        RecordedRequest last = null;
        for (RecordedRequest request : server.requests()) {
            if ("getGiftCode".equals(request.d())) {
                last = request;
            }
        }
        return last;
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
