package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.deepclean.DeepCleanActivity;
import com.melrevik.ui.home.bottom.BottomBarItem;
import com.melrevik.ui.home.manage.accelerationball.BallView;
import com.melrevik.ui.widget.HomeBottomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The manage tab's memory ball: a tap speeds the phone up, the spin's end opens the deep speed-up,
 * after which the ball's score is higher.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpTest {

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
    public void aBallTapOpensTheDeepSpeedUpAndTheScoreRises() throws Exception {
        Activity home = AppDriver.startToHome();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        ShadowActivityManager activities = shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE));
        activities.setMemoryInfo(memory);
        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("manage".equals(((BottomBarItem) bar.getChildAt(i).getTag()).getType())) {
                bar.getChildAt(i).performClick();
            }
        }
        AppDriver.settle();
        View area = home.findViewById(R.id.ball_area);
        BallView ball = home.findViewById(R.id.wave_acceleration_ball);

        area.performClick();
        AppDriver.settle();
        int before = ball.getScore();
        Intent deep = AppDriver.nextStarted();
        assertEquals(DeepCleanActivity.class.getName(), deep.getComponent().getClassName());
        Activity speedUp = AppDriver.start(deep);
        AppDriver.settle();
        assertTrue("the deep speed-up ends", speedUp.isFinishing());

        area.performClick();
        AppDriver.settle();
        assertTrue(before + " -> " + ball.getScore(), ball.getScore() > before);
    }
}
