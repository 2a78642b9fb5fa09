package com.melrevik.os.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.melrevik.data.model.App;
import com.melrevik.os.AppIOUReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The registry of installed and updatable apps as the package broadcasts feed it: installs and
 * removals reach the observers with their keys, an installed newer version drops its update, and
 * a removal that is part of a replace is no removal.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    private static final String PACKAGE = "com.example.alpha";

    private final List<String> keys = new ArrayList<>();
    /** Held here: the data center keeps its observers only weakly. */
    private final DataObserver observer = new DataObserver() {
        @Override
        public void onDataChanged(DataEvent event, Object data) {
            keys.add(event.getKey());
        }
    };
    private Context context;
    private DataCenter dataCenter;

    @Before
    public void setUp() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        dataCenter = DataCenter.getInstance(context);
        // the installed apps are first read on a thread of their own
        for (int i = 0; i < 500 && !dataCenter.isReady(); i++) {
            Thread.sleep(10);
        }
        dataCenter.registerObserver(observer);
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.name = "Alpha";
        shadowOf(context.getPackageManager()).installPackage(info);
        broadcast(Intent.ACTION_PACKAGE_ADDED, false);
    }

    private void broadcast(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + PACKAGE));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        new AppIOUReceiver().onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installUpdateAndRemoveReachObserversAndTheRegistry() {
        install(1);
        assertTrue(dataCenter.isInstalled(PACKAGE));
        assertTrue(keys.contains(DataCenter.KEY_APP_INSTALL));

        App update = new App();
        update.packageName = PACKAGE;
        update.versionCode = 2;
        dataCenter.addUpdate(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dataCenter.hasUpdate(PACKAGE));
        assertEquals(DataCenter.KEY_UPGRADE_NUM, keys.get(keys.size() - 1));

        keys.clear();
        install(2);
        assertFalse(dataCenter.hasUpdate(PACKAGE));
        assertTrue(keys.contains(DataCenter.KEY_APP_INSTALL));
        assertTrue(keys.contains(DataCenter.KEY_UPGRADE_NUM));

        keys.clear();
        broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
        assertTrue(dataCenter.isInstalled(PACKAGE));
        assertFalse(keys.contains(DataCenter.KEY_APP_REMOVE));

        shadowOf(context.getPackageManager()).deletePackage(PACKAGE);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
        assertFalse(dataCenter.isInstalled(PACKAGE));
        assertTrue(keys.contains(DataCenter.KEY_APP_REMOVE));
    }
}
