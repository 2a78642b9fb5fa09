package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melrevik.data.model.App;
import com.melrevik.os.AppIOUReceiver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.home.recommend.RecommendListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommend tab's 精选 list, with the zs config's guess-you-like switch on: starting a row's
 * download shows, under that row, apps like it from the server, less the installed apps and the
 * apps shown around the row.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen lays out the first rows below the offer of this app's own upgrade
@Config(qualifiers = "h2000dp")
public class GuessYouLikeTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // the next test starts its own download of the row
        DownloadManager2 engine = DownloadManager2.getInstance(home);
        engine.removeTask(engine.findTaskByPackage("com.example.notebook"));
        // the home screen leaves, so it hears no events of the next test
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        server.stop();
    }

    @Test
    public void startingARowsDownloadShowsAppsLikeItUnderTheRow() throws Exception {
        home = AppDriver.startToHome();
        String block = downloadFirstRow();

        // three tools like it (the ones around the row left out) and one recommended app
        assertTrue(block, block.contains("[Task Planner]") && !block.contains("[Notebook Lite]"));
        assertEquals(block, 4, block.split("\\[下载]", -1).length - 1);
    }

    @Test
    public void anInstalledAppIsLeftOut() throws Exception {
        home = AppDriver.startToHome();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.taskplanner";
        info.versionCode = 140;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Task Planner";
        shadowOf(home.getPackageManager()).installPackage(info);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, info.packageName);
        try {
            String block = downloadFirstRow();

            assertTrue(block, block.contains("[Memo Pad]") && !block.contains("[Task Planner]"));
            assertTrue(request().param("packages").contains(info.packageName));
        } finally {
            shadowOf(home.getPackageManager()).deletePackage(info.packageName);
            packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, info.packageName);
        }
    }

    /** The system's package broadcast, as the manifest's receiver hears it. */
    private static void packageBroadcast(String action, String packageName) throws InterruptedException {
        new AppIOUReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:" + packageName)));
        AppDriver.settle();
    }

    /**
     * Taps the download button of the 精选 list's first row (Notebook Lite, the one slot the server
     * fixes); checks the download started and the guess-you-like request named the row's app;
     * returns the texts of the block under the row.
     */
    private String downloadFirstRow() throws Exception {
        String title = "Notebook Lite";
        RecyclerView recycler = find(AppDriver.fragment(home, RecommendListFragment.class).getView(), RecyclerView.class).get(0);
        View row = row(recycler, title);
        App app = (App) row.getTag();
        row.findViewById(R.id.tv_download).performClick();
        AppDriver.settle();

        assertNotNull(DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).getTask(app.url));
        assertEquals(String.valueOf(app.sid), request().param("softId"));
        View block = row(recycler, title).findViewById(R.id.fl_guess_you_like);
        assertEquals(View.VISIBLE, block.getVisibility());
        return AppDriver.texts(block);
    }

    private RecordedRequest request() {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = "getGuessYouLike".equals(request.d()) ? request : found;
        }
        assertNotNull("getGuessYouLike was asked", found);
        return found;
    }

    private static View row(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (child.getTag() instanceof App && title.equals(((App) child.getTag()).title)) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The first fragment of the class in the activity, its fragments' children included. */

    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
