package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.mygame.MyGameActivity;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.shortcut.ShortcutActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The settings rows pin the clean shortcut, which opens the speed-up, and the game shortcut, whose
 * screen lists the installed games the server counts as games and the gifts they offer, and the
 * game downloads not yet installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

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
    public void theShortcutsArePinnedAndMyGamesListsTheInstalledGames() throws Exception {
        install("com.example.blockpuzzle", "Block Puzzle");
        install("com.example.skyracer", "Sky Racer");
        install("com.example.notebook", "Notebook Lite");
        AppDriver.startToHome();
        // the first open, with no list saved yet, shows the games the server names
        Activity first = AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();
        String listed = AppDriver.texts(first.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[Block Puzzle]") && listed.contains("[Sky Racer]"));

        Activity settings = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppDriver.settle();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        tapRow(list, settings.getString(R.string.ball_desc));
        tapRow(list, settings.getString(R.string.game_desc));
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts();
        assertEquals(2, pinned.size());
        assertEquals("cleanShortCut", pinned.get(0).getId());
        assertEquals(ShortcutActivity.class.getName(), resolve(pinned.get(0).getIntent()).getComponent().getClassName());
        assertEquals("gameShortCut", pinned.get(1).getId());

        Intent shortcut = resolve(pinned.get(1).getIntent());
        assertEquals(MyGameActivity.class.getName(), shortcut.getComponent().getClassName());
        Activity games = AppDriver.start(shortcut);
        AppDriver.settle();
        String shown = AppDriver.texts(games.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Block Puzzle]") && shown.contains("[Sky Racer]")
                && !shown.contains("Notebook Lite"));
        assertTrue(shown, shown.contains("[您的游戏有3个礼包可领取]"));
    }

    @Test
    public void myGamesShowsAGameDownloadWaitingToBeInstalled() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = AppDriver.startToHome();
        App game = new App();
        game.sid = 1010;
        game.title = "Farm Story";
        game.packageName = "com.example.farmstory";
        game.url = "http://download.example/apk/com.example.farmstory.apk";
        game.versionCode = 333;
        game.type_id = 18;
        DownloadManager2.getInstance(home).startDownload(game, 0);
        AppDriver.settle();

        Activity games = AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();
        View name = findText(games.getWindow().getDecorView(), "Farm Story");
        assertNotNull(AppDriver.texts(games.getWindow().getDecorView()), name);
        View row = (View) name.getParent();
        assertEquals("the downloaded game offers its install", View.VISIBLE,
                row.findViewById(R.id.tv_mygame_install).getVisibility());
    }

    @Test
    public void aGameInstalledAfterMyGamesOpenedShowsThere() throws Exception {
        install("com.example.blockpuzzle", "Block Puzzle");
        AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();

        install("com.example.wordquest", "Word Quest");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.wordquest", null)));
        AppDriver.settle();
        Activity games = AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();
        String shown = AppDriver.texts(games.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Word Quest]") && shown.contains("[Block Puzzle]"));
    }

    @Test
    public void theGameShortcutOnACardWithoutTheAppFolderSavesTheGamesForLater() throws Exception {
        // the shortcut opens my games straight away: no home start has made 应用中心 yet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("com.example.blockpuzzle", "Block Puzzle");
        AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();

        // later, with the servers out of reach, the saved list shows
        server.stop();
        Activity games = AppDriver.start(resolve(new Intent("com.melrevik.mygame")));
        AppDriver.settle();
        String shown = AppDriver.texts(games.getWindow().getDecorView());
        assertTrue("the saved games show: " + shown, shown.contains("[Block Puzzle]"));
    }

    /** Scrolls the settings list until the row's title shows and taps the row. */
    private static void tapRow(RecyclerView list, String title) throws InterruptedException {
        View row = null;
        for (int position = 0; row == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            row = findText(list, title);
        }
        assertNotNull(title, row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.settle();
    }

    private static Intent resolve(Intent intent) {
        intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return intent;
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static View findText(View view, String text) {
        for (TextView shown : AppDriver.find(view, TextView.class)) {
            if (text.contentEquals(shown.getText())) {
                return shown;
            }
        }
        return null;
    }
}
