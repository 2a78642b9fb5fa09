package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevik.data.model.TopicItem;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.WebViewActivity;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.infostream.NewsActivity;
import com.melrevik.ui.xingqiu.model.ActivityContent;
import com.melrevik.util.AppSettings2;
import com.rendador.TimeLimitNotifier;

import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Web pages: web topics load their pages from the stand-in, page downloads go through the
 * wash-package lookup, links of other schemes open only the apps a page allows, the ad and task
 * pages answer their script calls, and the plain pages step back before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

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
    public void theBannersWebTopicAndTheTopicDetailLinkLoadTheirPages() throws Exception {
        TopicItem banner = new TopicItem();
        banner.topicId = 602;
        banner.type = "web";
        WebView page = webView(open(banner.map().getIntent()));
        assertEquals("602", last("getTopicInfo").param("topicId"));
        assertEquals(topic(602).get("third_url").getAsString(), shadowOf(page).getLastLoadedUrl());

        AppDriver.startToHome();
        Activity navigation = AppDriver.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.androidmarket.dingzhi://startApp?page=topicdetail&params=506,web"))
                .setClassName(RuntimeEnvironment.getApplication(), "com.melrevik.ui.navigation.NavigationActivity"));
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        while (next != null && !WebViewAppActivity.class.getName().equals(next.getComponent().getClassName())) {
            AppDriver.start(next);
            AppDriver.settle();
            next = AppDriver.nextStarted();
        }
        assertNotNull("the link opens the web topic", next);
        assertEquals(506, next.getIntExtra("topicId", 0));
        page = webView(open(next));
        assertEquals(topic(506).get("third_url").getAsString(), shadowOf(page).getLastLoadedUrl());
        assertNotNull(navigation);
    }

    @Test
    public void aPageDownloadWithWashPackageOnGetsTheCataloguesAppAndAnUnknownAddressAsItIs() throws Exception {
        WebView page = webView(open(webTopic(506)));
        String apk = "http://download.example/apk/com.example.wordquest.apk";
        shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        AppDriver.settle();
        assertEquals(apk, last("getSoftInfoByUrl").param("url"));
        DownloadTask task = DownloadManager2.getInstance().getTask(apk);
        assertNotNull("the engine records the app", task);
        assertEquals(1009, task.app.sid);

        String unknown = "http://files.example/other/tool.apk";
        shadowOf(page).getDownloadListener().onDownloadStart(unknown, "", "", "application/vnd.android.package-archive", 0);
        AppDriver.settle();
        assertEquals(unknown, last("getSoftInfoByUrl").param("url"));
        task = DownloadManager2.getInstance().getTask(unknown);
        assertNotNull("the bare address downloads", task);
        assertEquals(unknown, task.app.packageName);
    }

    @Test
    public void anAdPageOpensOnlyTheAppsItAllows() throws Exception {
        allowLinks("com.example.skyracer", "skyracer");
        allowLinks("com.example.notebook", "notebook");
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), WebViewAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url", "http://appstore.example/topic/506.html")
                .putExtra("key_ad_id", 77)
                .putExtra("key_ad_deeplinker_white", "com.example.skyracer"));
        WebView page = webView(screen);
        WebViewClient client = shadowOf(page).getWebViewClient();
        AppDriver.nextStarted();

        assertTrue(client.shouldOverrideUrlLoading(page, "skyracer://play"));
        Intent started = AppDriver.nextStarted();
        assertNotNull("the allowed app opens", started);
        assertEquals("skyracer://play", started.getDataString());

        ShadowLog.clear();
        assertTrue(client.shouldOverrideUrlLoading(page, "notebook://open"));
        assertNull("another app does not open", AppDriver.nextStarted());
        assertTrue(logged("hotspot_pullapp_forbidden_77"));

        assertEquals(false, client.shouldOverrideUrlLoading(page, "http://appstore.example/topic/302.html"));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aWebTopicsRowReadsOpenForAnInstalledCurrentApp() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.skyracer";
        installed.versionCode = 203;
        installed.versionName = "2.0.3";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.skyracer", "com.example.skyracer.Main");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        DataCenter.getInstance(RuntimeEnvironment.getApplication()).onPackageAdded("com.example.skyracer");

        Activity screen = open(webTopic(305));
        String row = AppDriver.texts(screen.findViewById(R.id.app_status_item));
        assertTrue(row, row.contains("[打开]"));
    }

    @Test
    public void theQuizPageAnswersItsScriptCalls() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), WebViewAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url", "http://appstore.example/topic/302.html")
                .putExtra("key_title", "答题有奖")
                .putExtra("key_ad_url_source", 2));
        Object quiz = shadowOf(webView(screen)).getJavascriptInterface("quiz");
        assertNotNull("the quiz page has its interface", quiz);
        assertEquals("{}", call(quiz, "getUserInfo"));
        // signed in, the user goes to the page the app opened and to no page a link leads to
        RuntimeEnvironment.getApplication().getSharedPreferences(Account.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(Account.keyOf(2), "77").putString(Account.keyOf(9), "1").commit();
        WebView page = webView(screen);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://appstore.example/topic/302.html", null);
        assertTrue((String) call(quiz, "getUserInfo"), ((String) call(quiz, "getUserInfo")).contains("\"uid\":\"77\""));
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://elsewhere.example/page.html", null);
        assertEquals("{}", call(quiz, "getUserInfo"));
        call(quiz, "closePage");
        AppDriver.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMiniGamePageInstallsOnlyFromThePageTheAppOpened() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), WebViewAppActivity.class)
                .putExtra("key_webview_type", 1)
                .putExtra("key_ad_url", "http://appstore.example/topic/302.html")
                .putExtra("key_title", "小游戏")
                .putExtra("key_ad_url_source", 3));
        WebView page = webView(screen);
        Object games = shadowOf(page).getJavascriptInterface("android");
        Method install = games.getClass().getMethod("InstallAPP", String.class);
        install.setAccessible(true);
        String apk = "http://download.example/apk/com.example.photoframe.apk";
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://appstore.example/topic/302.html", null);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://elsewhere.example/page.html", null);
        install.invoke(games, apk);
        assertNull(DownloadManager2.getInstance().findTask(apk));
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://appstore.example/topic/305.html", null);
        install.invoke(games, apk);
        assertNotNull(DownloadManager2.getInstance().findTask(apk));
    }

    @Test
    public void theTimeLimitPageSignedOutLoadsItsUrlAndWithoutOneShowsItsFailure() throws Exception {
        ActivityContent content = new ActivityContent();
        content.url = "http://appstore.example/topic/302.html";
        content.activityId = 9;
        AppSettings2.setTimeLimitContent(content);
        TimeLimitNotifier.openActivityPage(false);
        Activity screen = open(AppDriver.nextStarted());
        assertEquals(content.url, shadowOf(webView(screen)).getLastLoadedUrl());

        content.url = "";
        AppSettings2.setTimeLimitContent(content);
        AppSettings2.setTimeLimitDefaultUrl("");
        TimeLimitNotifier.openActivityPage(false);
        screen = open(AppDriver.nextStarted());
        assertNull(shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_loaded_fail).getVisibility());
    }

    @Test
    public void thePlainPageStepsBackBeforeClosingAndTheNewsPageOpens() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://appstore.example/topic/302.html").putExtra("keytitle", "活动"));
        WebView page = webView(screen);
        assertEquals("http://appstore.example/topic/302.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://appstore.example/topic/302.html");
        shadowOf(page).pushEntryToHistory("http://appstore.example/topic/305.html");
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        Activity news = open(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("url", "http://appstore.example/topic/305.html"));
        assertEquals("http://appstore.example/topic/305.html", shadowOf(webView(news)).getLastLoadedUrl());
    }

    /** The intent a web topic's item opens. */
    private static Intent webTopic(int topicId) {
        TopicItem item = new TopicItem();
        item.topicId = topicId;
        item.type = "web";
        return item.map().getIntent();
    }

    private static Activity open(Intent intent) throws Exception {
        Activity screen = AppDriver.start(intent);
        AppDriver.settle();
        return screen;
    }

    private static WebView webView(Activity screen) {
        return AppDriver.find(screen.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** Lets the package's activity answer links of the scheme. */
    private static void allowLinks(String packageName, String scheme) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Link");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.endsWith("event " + event)) {
                return true;
            }
        }
        return false;
    }

    /** Calls a method of a page's script interface, as the page would. */
    private static Object call(Object jsInterface, String name) throws Exception {
        Method method = jsInterface.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(jsInterface);
    }

    private RecordedRequest last(String d) {
        RecordedRequest found = null;
        for (RecordedRequest request : server.requests()) {
            found = d.equals(request.d()) ? request : found;
        }
        assertNotNull(d + " was asked for", found);
        return found;
    }

    private JsonObject topic(int topicId) throws Exception {
        JsonObject all = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stubserver/topics.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement topic : all.getAsJsonArray("topics")) {
            if (topic.getAsJsonObject().get("topicId").getAsInt() == topicId) {
                return topic.getAsJsonObject();
            }
        }
        throw new AssertionError("no topic " + topicId);
    }
}
