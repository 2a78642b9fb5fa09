package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.filebrowser.FileCategoryActivity;
import com.rendador.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The file manager sorts the storage's files into categories with the scan tasks, and a category
 * lists its files.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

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
    public void filesAreSortedIntoCategories() throws Exception {
        File root = new File(StorageConfig.rootPath);
        write(new File(root, "DCIM/Camera/photo.jpg"));
        write(new File(root, "Music/song.mp3"));
        write(new File(root, "Music/other.mp3"));
        write(new File(root, "Download/book.pdf"));

        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FileCategoryActivity.class));
        AppDriver.settle();
        String shown = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[图片  1个") && shown.contains("[音乐  2个")
                && shown.contains("[文档  1个") && shown.contains("[视频  0个"));

        ListView list = AppDriver.find(screen.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("[song.mp3") && shown.contains("[other.mp3"));
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
    }
}
