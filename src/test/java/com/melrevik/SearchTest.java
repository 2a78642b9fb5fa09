package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search from the home search bar: the start page's history and hot words, suggestions while
 * typing, paged results and their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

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
    public void theHomeHotWordSearchesForItself() throws Exception {
        Activity home = AppDriver.startToHome();
        home.findViewById(R.id.tv_search_word).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(CleanSearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = AppDriver.start(intent);
        AppDriver.settle();

        RecordedRequest result = last("getResult");
        assertEquals("天气", result.param("key"));
        assertEquals("hot_1", result.param("extraInfo"));
        String shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[Weather Now]"));
        assertFalse(shown, shown.contains("[Chess Master]"));
    }

    @Test
    public void typingSuggestsWordsAppsASubjectOrOthersHotWords() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        EditText bar = search.findViewById(R.id.search_edittext);

        bar.setText("天气");
        AppDriver.settle();
        assertEquals("天气", last("getSuggest").param("key"));
        String shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[工具必备]") && shown.contains("[Weather Now]") && shown.contains("[Notebook Lite]"));

        bar.setText("Chess");
        AppDriver.settle();
        shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[Chess Master]") && shown.contains("[国际象棋对弈]"));
        assertFalse(shown, shown.contains("必备]"));

        bar.setText("无此应用");
        AppDriver.settle();
        shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[方块消除]") && shown.contains("[象棋]"));
        assertEquals(null, last("getResult"));
    }

    @Test
    public void aBroadWordListsItsResultsAndThePageAfterOnScroll() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("Example");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        assertEquals("Example", last("getResult").param("key"));
        RecyclerView list = search.findViewById(R.id.rv_search_result);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[Notebook Lite]"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        assertEquals("2", last("getResult").param("page"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[Calc Pro]"));
    }

    @Test
    public void aResultRowDownloadsAndOpensTheDetailPage() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("Chess");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        RecyclerView list = search.findViewById(R.id.rv_search_result);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = AppDriver.texts(list.getChildAt(i)).contains("[Chess Master]") ? list.getChildAt(i) : row;
        }
        App app = (App) row.findViewById(R.id.tv_download).getTag(R.id.download_item);

        row.findViewById(R.id.tv_download).performClick();
        AppDriver.settle();
        assertNotNull(DownloadManager2.getInstance(search).getTask(app.url));
        row.performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.chessmaster", ((App) detail.getSerializableExtra("App")).packageName);
    }

    @Test
    public void aSearchedWordIsInTheHistoryAndADeletedOneStaysGone() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("计算器");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        search.finish();

        search = openSearch();
        View history = search.findViewById(R.id.rv_search_result);
        assertTrue(AppDriver.texts(history), AppDriver.texts(history).contains("[计算器]"));
        AppDriver.findText(history, "计算器").performLongClick();
        assertTrue(AppDriver.tapInDialog(search, search.getString(R.string.clean)) || tapInWindow(search.getString(R.string.clean)));
        AppDriver.settle();
        search.finish();

        search = openSearch();
        String shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertFalse(shown, shown.contains("[计算器]"));
    }

    @Test
    public void theHistorysClearEntryShowsItsWordAndEmptiesTheHistory() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("计算器");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        search.finish();

        search = openSearch();
        View history = search.findViewById(R.id.rv_search_result);
        View clear = history.findViewById(R.id.rl_clear_history_area);
        String word = "[" + search.getString(R.string.search_clear_history) + "]";
        assertTrue(AppDriver.texts(clear), clear.isShown() && AppDriver.texts(clear).contains(word));
        clear.performClick();
        assertTrue(AppDriver.tapInDialog(search, search.getString(R.string.clean)) || tapInWindow(search.getString(R.string.clean)));
        AppDriver.settle();
        String shown = AppDriver.texts(history);
        assertFalse(shown, shown.contains("[计算器]") || shown.contains(word));
    }

    @Test
    public void aWordWithoutMatchOffersAppsAndAnOffShelfWordSaysSo() throws Exception {
        AppDriver.startToHome();
        Activity search = openSearch();
        EditText bar = search.findViewById(R.id.search_edittext);
        bar.setText("无此应用");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        String shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        String notice = "[" + search.getString(R.string.search_no_result_notice) + "]";
        assertTrue(shown, shown.indexOf(notice) >= 0 && shown.indexOf(notice) < shown.indexOf("[Notebook Lite]"));

        search.findViewById(R.id.search_clear_container).performClick();
        AppDriver.settle();
        bar.setText("旧版天气");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        shown = AppDriver.texts(search.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.contains("[旧版天气已下架，为你找到以下相似应用]") && shown.contains("[Weather Now]"));
        assertFalse(shown, shown.contains(notice));
        String words = AppDriver.texts(search.findViewById(R.id.rv_recommend_words));
        assertTrue(words, words.contains("[效率]") && words.contains("[工具]"));
    }

    @Test
    public void anInstalledAppOffersItsCouponWhichOpensTheCouponPage() throws Exception {
        AppDriver.startToHome();
        InstallHandOffTest.startCoreService();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.musicbox";
        info.versionCode = 427;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", info.packageName, null)));
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("Music");
        search.findViewById(R.id.search).performClick();
        AppDriver.settle();
        RecyclerView list = search.findViewById(R.id.rv_search_result);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = AppDriver.texts(list.getChildAt(i)).contains("[Music Box]") ? list.getChildAt(i) : row;
        }
        TextView button = row.findViewById(R.id.tv_download);
        assertEquals(search.getString(R.string.fetch_coupon), button.getText().toString());

        button.performClick();
        Intent page = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://help.example/coupon_musicbox.html", page.getStringExtra("url"));
    }

    /** Taps the text in the last dialog shown (a plain dialog, not a dialog fragment). */
    private static boolean tapInWindow(String text) {
        View view = AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        view.performClick();
        return true;
    }

    private Activity openSearch() throws Exception {
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CleanSearchActivity.class));
        AppDriver.settle();
        return search;
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        return found;
    }
}
