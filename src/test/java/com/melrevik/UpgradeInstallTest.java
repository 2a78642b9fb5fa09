package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.OpenableColumns;
import android.view.View;

import com.melrevik.stubserver.StubServer;
import com.rendador.SelfUpgradeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The manual upgrade: the upgrade module's dialog offers the stand-in's newer version, its
 * button downloads the apk and hands it to the system installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest {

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
    public void theUpgradeDialogHandsTheApkToTheInstallerThroughTheFileProvider() throws Exception {
        Activity home = AppDriver.startToHome();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        while (AppDriver.nextStarted() != null) {
            // the start's own screens
        }
        // as the manage tab's upgrade entry (type 16) asks
        SelfUpgradeManager.getInstance().checkUpdate(true);
        Intent offer = next("unityUpdateResponse");
        Activity dialog = AppDriver.start(offer);
        View confirm = AppDriver.findText(dialog.getWindow().getDecorView(), "立即升级");
        assertNotNull(AppDriver.texts(dialog.getWindow().getDecorView()), confirm);
        confirm.performClick();

        Intent install = null;
        for (int i = 0; i < 10 && install == null; i++) {
            AppDriver.settle();
            for (Intent started; (started = AppDriver.nextStarted()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    install = started;
                }
            }
        }
        assertNotNull("the installer is opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(home.getPackageName() + ".upgrade.fileprovider", install.getData().getAuthority());
        // the provider serves the downloaded apk to the installer
        try (Cursor served = home.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertTrue(served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)).endsWith(".apk"));
            assertTrue(served.getLong(served.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    /** The next started activity whose intent carries the extra, waiting for the app's work. */
    private static Intent next(String extra) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            AppDriver.settle();
            for (Intent started; (started = AppDriver.nextStarted()) != null; ) {
                if (started.hasExtra(extra)) {
                    return started;
                }
            }
        }
        throw new AssertionError("no screen with " + extra);
    }
}
