package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.detail.ReportDialogFragment;
import com.melrevik.ui.detail.ScreenDialogFragment;
import com.melrevik.ui.detail.SubCommentsFragment;
import com.melrevik.ui.widget.DownloadWithIconProgressBar;

import com.melrevik.os.AppIOUReceiver;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.detail.SubDetailFragment;
import com.rendador.CommentAddedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app detail page: its header, tabs and download button, the comments, the versions and the
 * report, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailTest {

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
    public void theDetailPageShowsTheAppsHeaderScreenshotsTagsAndComments() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1002);
        String header = AppDriver.texts(detail.findViewById(R.id.header));
        assertTrue(header, header.contains("[Weather Now]") && header.contains("[5.0KB]"));
        View tab = AppDriver.fragment(detail, SubDetailFragment.class).getView();
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.ll_screen_container)).getChildCount());
        String shown = AppDriver.texts(tab);
        assertTrue(shown, shown.contains("[天气] [效率]") && shown.contains("[中文]") && shown.contains("[2024-05-01]")
                && shown.contains("[安全]") && shown.contains("[Example Studio]"));
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.ll_comment_container)).getChildCount());
        String comments = AppDriver.texts(tab.findViewById(R.id.ll_comment_container));
        assertTrue(comments, comments.contains("[很准的天气预报，每天都在用]") && comments.contains("[下雨提醒很及时]"));
        assertFalse(comments, comments.contains("[小时预报很详细]"));
        String guess = AppDriver.texts(tab.findViewById(R.id.ll_guess_you_like));
        assertTrue(guess, guess.contains("[Notebook Lite]") && !guess.contains("[Weather Now]"));
        assertEquals("1002", last("getGuessYouLike").param("softId"));

        AppDriver.findText(tab.findViewById(R.id.ll_tag_container), "效率").performClick();
        Intent tagList = AppDriver.nextStarted();
        assertEquals(AppListActivity.class.getName(), tagList.getComponent().getClassName());
        assertEquals("17", tagList.getStringExtra("classtype"));

        ViewGroup screenshots = tab.findViewById(R.id.ll_screen_container);
        screenshots.getChildAt(1).findViewById(R.id.screen_pic).performClick();
        AppDriver.settle();
        ViewPager viewer = AppDriver.fragment(detail, ScreenDialogFragment.class).getView().findViewById(R.id.pager);
        assertEquals(3, viewer.getAdapter().getCount());
        assertEquals(1, viewer.getCurrentItem());
    }

    @Test
    public void theDownloadButtonDownloadsAndMovesToTheRelatedTab() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1002);
        DownloadWithIconProgressBar button = detail.findViewById(R.id.downloaded_app_instal_btn);
        button.performClick();
        AppDriver.settle();
        App app = (App) button.getTag(R.id.download_item);
        assertNotNull(DownloadManager2.getInstance(detail).getTask(app.url));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theCommentsPageAndASignedInUsersPostOfAnInstalledAppGoesOnTop() throws Exception {
        AppDriver.startToHome();
        install("com.example.weather");
        try {
            signIn();
            Activity detail = openDetail(1002);
            ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
            AppDriver.settle();
            // the tall screen binds the first page's last row, which asks for the next page
            assertEquals("2", last("getSoftCommentList").param("page"));
            ListView list = AppDriver.find(AppDriver.fragment(detail, SubCommentsFragment.class).getView(), ListView.class).get(0);
            int first = list.getHeaderViewsCount();
            assertEquals(13, list.getAdapter().getCount() - first - list.getFooterViewsCount());
            String tabs = AppDriver.texts(detail.findViewById(R.id.fl_tab));
            assertTrue(tabs, tabs.contains("(13)]"));
            assertTrue(AppDriver.texts(list.getAdapter().getView(first + 12, null, list)).contains("[温度比实际高一两度]"));

            detail.findViewById(R.id.downloaded_app_instal_btn).performClick();
            AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) editor.findViewById(R.id.rb_comment_type_good)).setChecked(true);
            AppDriver.find(editor.getWindow().getDecorView(), EditText.class).get(0).setText("下雨前总能提醒我带伞");
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
            assertEquals("下雨前总能提醒我带伞", server.posted("apiComment", "addSoftComment").get(0).get("comment"));
            String second = AppDriver.texts(list.getAdapter().getView(first + 1, null, list));
            assertTrue(second, second.contains("[下雨前总能提醒我带伞]"));
            tabs = AppDriver.texts(detail.findViewById(R.id.fl_tab));
            assertTrue(tabs, tabs.contains("(14)]"));
            // a comment on another app's detail screen leaves this count as it is
            de.greenrobot.event.EventBus.getDefault().post(new CommentAddedEvent("com.example.other", null));
            AppDriver.settle();
            tabs = AppDriver.texts(detail.findViewById(R.id.fl_tab));
            assertTrue(tabs, tabs.contains("(14)]"));
        } finally {
            uninstall("com.example.weather");
        }
    }

    @Test
    public void theVersionsListAndDownloadTheirOwnApks() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1002);
        AppDriver.fragment(detail, SubDetailFragment.class).getView().findViewById(R.id.rl_history_versions).performClick();
        Intent intent = AppDriver.nextStarted();
        Activity versions = AppDriver.start(intent);
        AppDriver.settle();
        assertEquals("1002", last("getSoftHistoryList").param("softId"));
        ListView list = versions.findViewById(R.id.lv_history_version);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("4.9.0") && shown.contains("4.8.2"));
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_download).performClick();
        AppDriver.settle();
        assertNotNull(DownloadManager2.getInstance(versions).getTask("http://download.example/apk/com.example.weather_482.apk"));
    }

    @Test
    public void aReportPostsItsReasonsTextAndContact() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1002);
        AppDriver.fragment(detail, SubDetailFragment.class).getView().findViewById(R.id.rl_app_report).performClick();
        AppDriver.settle();
        ReportDialogFragment report = AppDriver.fragment(detail, ReportDialogFragment.class);
        View form = report.getDialog().getWindow().getDecorView();
        form.findViewById(R.id.btn_comment_commit).performClick();
        assertEquals("请选择举报原因或者填写反馈建议", ShadowToast.getTextOfLatestToast());
        assertTrue(report.getDialog().isShowing());

        ((CheckBox) form.findViewById(R.id.cb_not_download)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_has_virus)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_report_content)).setText("下载后提示有病毒");
        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000000");
        form.findViewById(R.id.btn_comment_commit).performClick();
        AppDriver.settle();
        java.util.Map<String, String> posted = server.posted("apiArd", "addSoftReport").get(0);
        assertEquals("1,6", posted.get("cause"));
        assertEquals("下载后提示有病毒", posted.get("report"));
        assertEquals("13800000000", posted.get("contact"));
        assertEquals("1002", posted.get("softId"));
    }

    @Test
    public void anUnknownAppShowsTheLoadFailureAndRetryLoadsAgain() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(4242);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_loaded_fail).getVisibility());
        int asked = count("getSoftInfo");
        detail.findViewById(R.id.btn_retry).performClick();
        AppDriver.settle();
        assertEquals(asked + 1, count("getSoftInfo"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_loaded_fail).getVisibility());
    }

    @Test
    public void theAppDetailLinkOpensThePage() throws Exception {
        AppDriver.startToHome();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.androidmarket.dingzhi://startApp?page=appdetail&params=1011,com.example.chessmaster&channel=push"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        AppDriver.start(link);
        AppDriver.settle();
        AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        Intent opened = AppDriver.nextStarted();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = AppDriver.start(opened);
        AppDriver.settle();
        assertTrue(AppDriver.texts(detail.findViewById(R.id.header)).contains("[Chess Master]"));
    }

    @Test
    public void aGameWhoseGiftsDoNotLoadHidesTheGiftBlock() throws Exception {
        AppDriver.startToHome();
        Activity detail = openDetail(1012);
        String tabs = AppDriver.texts(detail.findViewById(R.id.fl_tab));
        assertTrue(tabs, tabs.contains("[" + detail.getString(R.string.gift) + "]"));
        View block = AppDriver.fragment(detail, SubDetailFragment.class).getView().findViewById(R.id.fl_sub_detail_giftlist);
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void aShortOrOverLongCommentAddsNothing() throws Exception {
        AppDriver.startToHome();
        install("com.example.blockpuzzle");
        try {
            signIn();
            Activity detail = openDetail(1007);
            ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
            AppDriver.settle();
            ListView list = AppDriver.find(AppDriver.fragment(detail, SubCommentsFragment.class).getView(), ListView.class).get(0);
            detail.findViewById(R.id.downloaded_app_instal_btn).performClick();
            AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) editor.findViewById(R.id.rb_comment_type_good)).setChecked(true);
            EditText input = AppDriver.find(editor.getWindow().getDecorView(), EditText.class).get(0);

            input.setText("很好玩啊");
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
            assertEquals(detail.getString(R.string.less_than_five_character), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isShowing());
            assertEquals(0, count("addSoftComment"));

            StringBuilder longText = new StringBuilder();
            for (int i = 0; i < 30; i++) {
                longText.append("这个游戏非常好玩！");
            }
            input.setText(longText);
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
            assertEquals(1, count("addSoftComment"));
            assertEquals(detail.getString(R.string.word_too_long), ShadowToast.getTextOfLatestToast());
            assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertTrue(server.posted("apiComment", "addSoftComment").isEmpty());
            assertTrue(AppDriver.texts(detail.findViewById(R.id.fl_tab)).contains("(3)]"));
        } finally {
            uninstall("com.example.blockpuzzle");
        }
    }

    private int count(String d) {
        int n = 0;
        for (RecordedRequest request : server.requests()) {
            n += d.equals(request.d()) ? 1 : 0;
        }
        return n;
    }

    /** Installs the package as the system would and tells the app. */
    private static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        new AppIOUReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        AppDriver.settle();
    }

    private static void uninstall(String packageName) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(packageName);
        new AppIOUReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        AppDriver.settle();
    }

    /** A signed-in account, as the account screens store it. */
    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Account.keyOf(2), "77").putString(Account.keyOf(9), "1").commit();
    }

    private Activity openDetail(int sid) throws Exception {
        Activity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sid", sid));
        AppDriver.settle();
        return detail;
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        return found;
    }
}
