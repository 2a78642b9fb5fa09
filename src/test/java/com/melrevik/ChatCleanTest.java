package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.rendador.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The WeChat and QQ cleans: WeChat's cache junk goes from the suggest row; a QQ chat picture is
 * deleted from its detail list and another exported to QQfile_export, where a file of the same
 * name is skipped; over 100 picked files are refused; a detail without its item closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageConfig.rootPath, 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chatJunkIsCleanedAndPicturesDeletedOrExported() throws Exception {
        File root = new File(StorageConfig.rootPath);
        File junk = write(new File(root, "tencent/MicroMsg/xlog/1.xlog"), 3000);
        File picture = write(new File(root, "tencent/MicroMsg/WeiXin/1.jpg"), 2000);
        File deleted = write(new File(root, "tencent/MobileQQ/chatpic/a.jpg"), 1000);
        File exported = write(new File(root, "tencent/MobileQQ/chatpic/b.jpg"), 1500);
        File twin = write(new File(root, "tencent/MobileQQ/chatpic/c.jpg"), 1200);
        File existing = write(new File(root, "QQfile_export/c.jpg"), 10);
        for (int i = 0; i < 100; i++) {
            write(new File(root, "tencent/MobileQQ/chatpic/many/" + i + ".jpg"), 100);
        }

        Activity weChat = open("clean_wechat");
        View suggest = findText(weChat.getWindow().getDecorView(),
                weChat.getString(R.string.tencent_clean_size, SizeFormatter.format(junk.length())));
        assertNotNull(AppDriver.texts(weChat.getWindow().getDecorView()), suggest);
        suggest.performClick();
        AppDriver.settle();
        assertFalse("the junk goes", junk.exists());
        assertTrue("pictures stay", picture.exists());

        Activity qq = open("clean_qq");
        View row = findText(qq.getWindow().getDecorView(), "聊天图片");
        assertNotNull(AppDriver.texts(qq.getWindow().getDecorView()), row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(TencentDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppDriver.start(next);
        AppDriver.settle();
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        long pictures = deleted.length() + exported.length() + twin.length() + 100 * 100;
        assertTrue(shown, shown.contains("[" + SizeFormatter.format(pictures) + "]"));

        // over 100 picked files are not exported
        CheckBox all = AppDriver.find(detail.findViewById(R.id.elv), CheckBox.class).get(0);
        all.performClick();
        detail.findViewById(R.id.btn_export).performClick();
        confirm(detail.getString(R.string.i_know));
        assertEquals(1, new File(root, "QQfile_export").list().length);
        all.performClick();

        tap(detail, "a.jpg");
        detail.findViewById(R.id.btn_bottom_delete).performClick();
        confirm(detail.getString(R.string.yes_zh));
        assertFalse("the picked picture is deleted", deleted.exists());
        assertTrue(exported.exists());

        tap(detail, "b.jpg");
        tap(detail, "c.jpg");
        detail.findViewById(R.id.btn_export).performClick();
        confirm(detail.getString(R.string.begin_export));
        assertTrue("the picked picture is exported", new File(root, "QQfile_export/b.jpg").exists());
        assertTrue(exported.exists() && twin.exists());
        assertEquals("a file of the same name is skipped", 10, existing.length());
        String report = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(report, report.contains(detail.getString(R.string.wechat_export_exist_tip, 1)));
    }

    @Test
    public void aDetailWithoutItsPositionCloses() throws Exception {
        Activity detail = Robolectric.buildActivity(TencentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TencentDetailActivity.class).setAction("clean_qq"))
                .create().get();
        assertTrue(detail.isFinishing());
    }

    /** Scrolls the detail list until the file shows and taps its row. */
    private static void tap(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.elv);
        View row = null;
        for (int position = 0; row == null && position < list.getCount(); position++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            row = findText(list, text);
        }
        assertNotNull(text, row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String button) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a confirmation shows", dialog);
        View yes = findText(dialog.getWindow().getDecorView(), button);
        assertNotNull(AppDriver.texts(dialog.getWindow().getDecorView()), yes);
        yes.performClick();
        AppDriver.settle();
    }

    private Activity open(String action) throws Exception {
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TencentCleanActivity.class)
                .setAction(action));
        AppDriver.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static File write(File file, int length) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    private static View findText(View view, String text) {
        for (TextView shown : AppDriver.find(view, TextView.class)) {
            if (shown.isShown() && text.contentEquals(shown.getText())) {
                return shown;
            }
        }
        return null;
    }
}
