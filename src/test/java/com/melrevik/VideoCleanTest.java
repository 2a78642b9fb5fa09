package com.melrevik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Button;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.slidemenu.ClassifyActivity;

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
 * The video clean: a video cached under an app's Android/data folder is found and cleaned.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCleanTest {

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
    public void aCachedVideoIsCleaned() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.player/cache/v/1.mp4");
        File other = new File(video.getParentFile(), "1.json");
        video.getParentFile().mkdirs();
        for (File file : new File[]{video, other}) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[5000]);
            }
        }
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .setAction("show_video_clean"));
        AppDriver.settle();
        String shown = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[" + Formatter.formatFileSize(screen, video.length()) + "]"));

        for (Button button : AppDriver.find(screen.getWindow().getDecorView(), Button.class)) {
            if (screen.getString(R.string.clean).contentEquals(button.getText())) {
                button.performClick();
            }
        }
        AppDriver.settle();
        assertFalse("the video goes", video.exists());
        assertTrue("other cache stays", other.exists());
    }
}
