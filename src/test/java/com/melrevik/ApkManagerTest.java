package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.manager.ApkCleanFragment2;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.rendador.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The APK manager: the catalogue's apks in Download/ are grouped as installed (suggested for the
 * clean) and not installed, and the clean deletes the picked ones and reports the size freed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void apksAreGroupedAndThePickedAreCleaned() throws Exception {
        File download = new File(StorageConfig.rootPath, "Download");
        File installed = copy("com.example.memopad", new File(download, "memopad.apk"));
        File other = copy("com.example.weather", new File(download, "weather.apk"));
        PackageInfo archive = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(installed.getPath(), 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(archive);

        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .setAction("show_apk_files"));
        View button = screen.findViewById(R.id.btn_stop_clean);
        for (int i = 0; i < 6 && !"clean".equals(button.getTag()); i++) {
            AppDriver.settle();
        }
        assertEquals("the scan ends", "clean", button.getTag());
        String shown = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[建议清理]") && shown.contains("[Memo Pad]"));
        ListView list = screen.findViewById(R.id.apk_list);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[未安装的安装包]") && shown.contains("[Weather Now]"));

        long freed = installed.length();
        button.performClick();
        for (int i = 0; i < 3; i++) {
            AppDriver.settle();
        }
        assertFalse("the installed app's apk is cleaned", installed.exists());
        assertTrue("the other apk stays", other.exists());
        ApkCleanFragment2 result = AppDriver.fragment(screen, ApkCleanFragment2.class);
        shown = AppDriver.texts(result.getView());
        assertTrue(shown, shown.contains("[" + SizeFormatter.splitSize(freed)[0] + "]"));
    }

    private File copy(String pkg, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/stubserver/apk/" + pkg + ".apk");
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
