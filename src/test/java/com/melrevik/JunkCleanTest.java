package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.dumpclean.FileDetailsActivityPaths;
import com.melrevik.ui.dumpclean.GCInfoStreamListFragment;
import com.melrevik.ui.dumpclean.InfoStreamFragment;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.widget.HomeBottomView;
import com.rendador.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The junk clean from the manage tab: log files, thumbnail caches and the apk of an installed
 * app placed on the shared storage are found, listed, cleaned and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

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
    public void junkIsFoundListedCleanedAndReported() throws Exception {
        File root = new File(StorageConfig.rootPath);
        File log = write(new File(root, "log/app.log"), 2 * 1024 * 1024);
        File thumbnail = write(new File(root, "DCIM/.thumbnails/1.jpg"), 4096);
        File photo = write(new File(root, "DCIM/Camera/1.jpg"), 4096);
        File apk = copy("/stubserver/apk/com.example.memopad.apk", new File(root, "Download/memopad.apk"));
        Activity home = AppDriver.startToHome();
        PackageInfo archive = home.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        assertNotNull(archive);
        shadowOf(home.getPackageManager()).installPackage(archive);

        tapManageTab(home);
        Intent started = tap((RecyclerView) home.findViewById(R.id.function_list), "垃圾清理");
        Activity clean = AppDriver.start(started);
        AppDriver.settle();

        long junk = log.length() + thumbnail.length() + apk.length();
        String shown = AppDriver.texts(clean.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[发现垃圾 " + SizeFormatter.format(junk) + "]"));
        assertTrue(shown, shown.contains("[日志与临时文件]") && shown.contains("[缩略图缓存]")
                && shown.contains("[已安装的安装包]"));
        // the manage tab's tile shows the junk found
        AppDriver.settle();
        RecyclerView grid = home.findViewById(R.id.function_list);
        assertTrue("the tile shows the junk", shows(grid, SizeFormatter.format(junk) + "垃圾"));

        // a row lists its files
        ListView kinds = clean.findViewById(R.id.lv_junk);
        kinds.performItemClick(kinds.getChildAt(2), 2, 2);
        Intent details = AppDriver.nextStarted();
        assertEquals(FileDetailsActivityPaths.class.getName(), details.getComponent().getClassName());
        Activity files = AppDriver.start(details);
        assertTrue(AppDriver.texts(files.getWindow().getDecorView()).contains("[memopad.apk]"));

        clean.findViewById(R.id.btn_junk_clean).performClick();
        AppDriver.settle();

        assertFalse(log.exists() || thumbnail.getParentFile().exists() || apk.exists());
        assertTrue("other files stay", photo.exists());
        GCInfoStreamListFragment result = AppDriver.fragment(clean, GCInfoStreamListFragment.class);
        String[] size = SizeFormatter.formatSizeParts(junk);
        shown = AppDriver.texts(result.getView());
        assertTrue(shown, shown.contains("[" + size[0] + "]") && shown.contains("[" + size[1] + "]"));
        // the rows the server recommends after a clean
        RecyclerView rows = AppDriver.find(result.getView(), RecyclerView.class).get(0);
        assertTrue(shows(rows, "通知栏清理"));
        // the clean entrance row downloads the app the server names
        View entrance = scrollTo(rows, "清理快捷入口");
        while (AppDriver.find(entrance, TextView.class).size() < 3) {
            entrance = (View) entrance.getParent();
        }
        findText(entrance, "去开启").performClick();
        AppDriver.settle();
        assertNotNull(DownloadManager2.getInstance(clean).getTask(
                "http://download.example/apk/com.market.cleanshotcut.apk"));
        // the feed below the result: the tools, then the stand-in's news with a picture
        View feed = AppDriver.fragment(clean, InfoStreamFragment.class).getView();
        RecyclerView feedList = AppDriver.find(feed, RecyclerView.class).get(0);
        assertTrue(shows(feedList, "微信清理") && shows(feedList, "新款手机续航测试结果出炉"));
    }

    private static File write(File file, int length) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    private File copy(String resource, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream(resource); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    private static void tapManageTab(Activity home) throws InterruptedException {
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("manage".equals(((BottomBarItem) bar.getChildAt(i).getTag()).getType())) {
                bar.getChildAt(i).performClick();
            }
        }
        AppDriver.settle();
    }

    /** Scrolls the list row by row until the text shows, taps it and returns what it started. */
    private static Intent tap(RecyclerView list, String text) {
        View shown = scrollTo(list, text);
        while (!shown.isClickable()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
        return AppDriver.nextStarted();
    }

    private static boolean shows(RecyclerView list, String text) {
        try {
            return scrollTo(list, text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static View scrollTo(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View shown = findText(list, text);
            if (shown != null) {
                return shown;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
