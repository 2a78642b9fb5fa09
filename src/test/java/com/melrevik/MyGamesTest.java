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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.mygame.MyGameActivity;
import com.melrevik.ui.settings.SettingActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My games: the settings row pins the game shortcut, whose screen lists the installed games the
 * server counts as games and the gifts they offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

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
    public void theGameShortcutIsPinnedAndListsTheInstalledGames() throws Exception {
        install("com.example.blockpuzzle", "Block Puzzle");
        install("com.example.skyracer", "Sky Racer");
        install("com.example.notebook", "Notebook Lite");
        AppDriver.startToHome();

        Activity settings = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppDriver.settle();
        RecyclerView list = AppDriver.find(settings.getWindow().getDecorView(), RecyclerView.class).get(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = findText(list, settings.getString(R.string.game_desc));
        assertNotNull(AppDriver.texts(settings.getWindow().getDecorView()), row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.settle();
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("gameShortCut", pinned.get(0).getId());

        Intent shortcut = pinned.get(0).getIntent();
        shortcut.setComponent(shortcut.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(MyGameActivity.class.getName(), shortcut.getComponent().getClassName());
        Activity games = AppDriver.start(shortcut);
        AppDriver.settle();
        String shown = AppDriver.texts(games.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Block Puzzle]") && shown.contains("[Sky Racer]")
                && !shown.contains("Notebook Lite"));
        assertTrue(shown, shown.contains("[您的游戏有3个礼包可领取]"));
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
