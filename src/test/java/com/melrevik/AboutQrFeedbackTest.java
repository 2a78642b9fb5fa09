package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.melrevik.os.download.DownloadManager2;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.about.AboutActivity;
import com.melrevik.ui.feedback.FeedBackActivity;
import com.melrevik.ui.feedback.model.ImageItem;
import com.melrevik.ui.feedback.ImageSelectActivity;
import com.melrevik.ui.feedback.MyFeedBackActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.qrscan.QRResultActivity;
import com.melrevik.ui.settings.DiagnosticActivity;
import com.melrevik.ui.settings.LicenseActivity;
import com.melrevik.util.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The manage tab's 关于 and 反馈 rows, the settings' network diagnostic and the scanner's result
 * screen, answered by the stand-in of the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutQrFeedbackTest {

    /** The answer the stand-in gives feedback that left a contact. */
    private static final String REPLY = "已收到您的反馈，我们会尽快处理并通过您留下的联系方式回复您。";

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutShowsTheVersionAndTheLicencePageLoadsTheAgreement() throws Exception {
        Activity about = AppDriver.start(new Intent(context, AboutActivity.class));
        String version = ((TextView) about.findViewById(R.id.version_info)).getText().toString();
        assertTrue(version, version.endsWith("v8.1"));

        about.findViewById(R.id.go_to_use_license_agreement).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
        Activity licence = AppDriver.start(next);
        WebView page = (WebView) licence.findViewById(R.id.webview);
        assertEquals("http://help.example/agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theDiagnosticReportHoldsTheAddressTheServerSees() throws Exception {
        Activity diagnostic = AppDriver.start(new Intent(context, DiagnosticActivity.class));
        diagnostic.findViewById(R.id.btn_start).performClick();
        TextView result = (TextView) diagnostic.findViewById(R.id.tv_result);
        for (int i = 0; i < 600 && !result.getText().toString().contains("[--Address info--]"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String report = result.getText().toString();
        assertTrue(report, report.contains("[--device info--]"));
        assertTrue(report, report.contains("[--network info--]"));
        assertTrue(report, report.contains("[--Address info--]"));
        assertTrue(report, report.contains("127.0.0.1"));
    }

    @Test
    public void aShellCommandThatFillsItsErrorPipeFirstStillReturnsBothOutputs() throws Exception {
        String command = "i=0; while [ $i -lt 4000 ]; do echo 0123456789012345678901234567890123456789 >&2;"
                + " i=$((i+1)); done; echo done";
        FutureTask<ShellUtils.CommandResult> run = new FutureTask<>(() -> ShellUtils.execCommand(command, false));
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
        ShellUtils.CommandResult result = run.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        assertEquals("done", result.successOutput);
        assertEquals(4000, result.errorOutput.split("\n").length);
    }

    @Test
    public void theResultScreenOpensAUrlCopiesATextAddsAContactAndDownloadsAnApk() throws Exception {
        Activity url = scanned("http://appstore.example/topic/301.html");
        tap(url, R.id.button);
        Intent view = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://appstore.example/topic/301.html", view.getDataString());

        Activity text = scanned("一段扫描到的文字");
        tap(text, R.id.button);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一段扫描到的文字", clipboard.getText().toString());
        assertEquals(context.getString(R.string.qr_copy_over), ShadowToast.getTextOfLatestToast());

        Activity vcard = scanned("BEGIN:VCARD\nVERSION:3.0\nN:张三\nTEL:010-12345678\nEND:VCARD");
        String shown = AppDriver.texts(vcard.findViewById(R.id.qr_vcard_container));
        assertTrue(shown, shown.contains("[张三]") && shown.contains("[010-12345678]"));
        View code = vcard.findViewById(R.id.qr_vcard_indicator_container);
        assertEquals(View.GONE, code.getVisibility());
        tap(vcard, R.id.qr_show_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        tap(vcard, R.id.qr_add);
        Intent insert = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("010-12345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        String apkUrl = "http://download.example/apk/com.example.notebook.apk";
        Activity apk = scanned(apkUrl);
        assertEquals("com.example.notebook.apk", ((TextView) apk.findViewById(R.id.qr_apk_tv)).getText().toString());
        tap(apk, R.id.qr_down);
        assertNotNull("the apk is downloaded", DownloadManager2.getInstance(context).getTask(apkUrl));
        Intent home = AppDriver.nextStarted();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("notification", 0));

        Activity empty = scanned("");
        assertTrue(AppDriver.texts(empty.getWindow().getDecorView()).contains("[二维码扫描出错，请重新扫描!]"));
    }

    @Test
    public void aScannedWwwAddressOpensAsHttp() throws Exception {
        tap(scanned("www.example.com"), R.id.button);
        Intent view = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
    }

    @Test
    public void feedbackWithAnImageIsPostedWithItsAddressAndShowsInMyFeedback() throws Exception {
        Activity feedback = AppDriver.start(new Intent(context, FeedBackActivity.class));
        List<EditText> fields = AppDriver.find(feedback.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("下载到一半就停住了");
        fields.get(1).setText("13800000000");
        pick(feedback, "添加图片(0/4)", picked(true));

        SettingsScreensTest.textView(feedback.getWindow().getDecorView(), "提交").performClick();
        List<Map<String, String>> posted = awaitPosted(1);
        assertEquals("下载到一半就停住了", posted.get(0).get("comment"));
        assertEquals("13800000000", posted.get(0).get("contact"));
        assertTrue(posted.get(0).get("imgList"), posted.get(0).get("imgList").startsWith("http://market.example/upload/feedback/"));
        assertTrue(posted.get(0).get("imgList"), posted.get(0).get("imgList").endsWith("_shot.jpg"));
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the form closes", feedback.isFinishing());

        Activity mine = AppDriver.start(new Intent(context, MyFeedBackActivity.class));
        AppDriver.settle();
        assertEquals("我的反馈", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        String shown = AppDriver.texts(mine.findViewById(R.id.lv_feedback));
        assertTrue(shown, shown.contains("[下载到一半就停住了]"));
        assertTrue(shown, shown.contains("[" + REPLY + "]"));
    }

    @Test
    public void emptyFailedAndTooFrequentFeedbackPostsNothing() throws Exception {
        Activity feedback = AppDriver.start(new Intent(context, FeedBackActivity.class));
        List<EditText> fields = AppDriver.find(feedback.getWindow().getDecorView(), EditText.class);
        View submit = SettingsScreensTest.textView(feedback.getWindow().getDecorView(), "提交");

        submit.performClick();
        assertEquals(context.getString(R.string.pls_type_in_content), ShadowToast.getTextOfLatestToast());

        // an image whose file is gone: the upload fails and nothing is posted
        fields.get(0).setText("图片没有传上去");
        pick(feedback, "添加图片(0/4)", picked(false));
        submit.performClick();
        AppDriver.settle();
        assertEquals(context.getString(R.string.feedback_upload_img_error), ShadowToast.getTextOfLatestToast());

        pick(feedback, "添加图片(1/4)", new ArrayList<ImageItem>());
        submit.performClick();
        awaitPosted(1);
        Activity again = AppDriver.start(new Intent(context, FeedBackActivity.class));
        AppDriver.find(again.getWindow().getDecorView(), EditText.class).get(0).setText("再说一次");
        SettingsScreensTest.textView(again.getWindow().getDecorView(), "提交").performClick();
        AppDriver.settle();
        assertEquals(context.getString(R.string.feedback_too_frequently), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.posted("apiComment", "addFeedBack").size());
    }


    /** Taps the form's image line and answers the picker with the images, as the picker does. */
    private static void pick(Activity feedback, String line, ArrayList<ImageItem> images) {
        SettingsScreensTest.textView(feedback.getWindow().getDecorView(), line).performClick();
        Intent picker = AppDriver.nextStarted();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(ImageSelectActivity.EXTRA_RESULT, images));
    }

    private ArrayList<ImageItem> picked(boolean fileExists) throws Exception {
        File shot = new File(context.getCacheDir(), "shot.jpg");
        shot.delete();
        if (fileExists) {
            try (FileOutputStream out = new FileOutputStream(shot)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        }
        ImageItem item = new ImageItem(shot.getPath());
        item.setCompressPath(shot.getPath());
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    private List<Map<String, String>> awaitPosted(int count) throws InterruptedException {
        for (int i = 0; i < 400 && server.posted("apiComment", "addFeedBack").size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, String>> posted = server.posted("apiComment", "addFeedBack");
        assertEquals(count, posted.size());
        return posted;
    }

    private Activity scanned(String result) throws Exception {
        return AppDriver.start(new Intent(context, QRResultActivity.class).putExtra("scan_result", result));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
