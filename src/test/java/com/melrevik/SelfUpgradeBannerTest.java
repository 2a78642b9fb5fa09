package com.melrevik;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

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

/**
 * The quiet self-upgrade check at start: it reaches the upgrade server over https and the
 * recommend list shows the offered version as its upgrade banner.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeBannerTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        server.stop();
    }

    @Test
    public void theQuietCheckShowsTheOfferedVersionAsTheListsUpgradeBanner() throws Exception {
        home = AppDriver.startToHome();
        AppDriver.settle();

        // the check's URL is https://update.vendor.example/...: it arrives only through the tunnel
        boolean checked = false;
        for (RecordedRequest request : server.requests()) {
            checked |= "update.vendor.example".equals(request.host())
                    && "NormalDiffApiV3".equals(request.params().get("r"));
        }
        assertTrue(server.requests().toString(), checked);
        // the banner: the offered version and its update log
        String texts = AppDriver.texts(fragment(home, RecommendListFragment.class).getView());
        assertTrue(texts, texts.contains("--> V2.0.0]"));
        assertTrue(texts, texts.contains("[新版本：更快的下载，更准的更新提醒]"));
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
