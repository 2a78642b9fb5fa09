package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.infostream.NewsActivity;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.manager.UpgradeInfoStreamListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news feed that follows "all apps up to date": offline its failure view, whose retry loads the
 * rows from the feed service once online, and a row opening the article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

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
    public void withNothingToUpdateTheNewsFeedShowsItsRetryOfflineAndOnlineARowOpensTheArticle() throws Exception {
        AppDriver.startToHome();
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class).putExtra("notification", 2));
        AppDriver.settle();
        Intent update = AppDriver.nextStarted();
        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity updates = AppDriver.start(update);
        AppDriver.settle();
        AppDriver.settle();
        String title = AppDriver.texts(updates.getWindow().getDecorView());
        assertTrue(title, title.contains("[应用升级]") && !title.contains("应用升级("));
        UpgradeInfoStreamListFragment feed = AppDriver.fragment(updates, UpgradeInfoStreamListFragment.class);
        View failure = feed.getView().findViewById(R.id.ll_loaded_fail);
        assertTrue("offline the feed shows its failure", failure.isShown());
        String shown = AppDriver.texts(failure);
        assertTrue(shown, shown.contains("[加载失败，请稍后重试]") && shown.contains("[重试]"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        failure.findViewById(R.id.btn_retry).performClick();
        AppDriver.settle();
        assertFalse("the failure hides once the feed loads", failure.isShown());
        RecyclerView list = AppDriver.find(feed.getView(), RecyclerView.class).get(0);
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("[城市公园春季花展开幕]") && texts.contains("[周末自驾游路线推荐]"));

        for (View row : AppDriver.find(list, View.class)) {
            if (row.getTag(R.id.download_item) != null && row.hasOnClickListeners()
                    && AppDriver.texts(row).contains("[新款手机续航测试结果出炉]")) {
                row.performClick();
                break;
            }
        }
        Intent article = AppDriver.nextStarted();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://open.news.example/a/7101.html", article.getStringExtra("url"));
        Activity news = AppDriver.start(article);
        AppDriver.settle();
        WebView page = AppDriver.find(news.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals("http://open.news.example/a/7101.html", shadowOf(page).getLastLoadedUrl());
    }

}
