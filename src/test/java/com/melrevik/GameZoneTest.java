package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.game.ui.GameActivity;
import com.melrevik.stubserver.StubServer;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game zone: the SDK is set up by the app's start, so a game page opened through it gets
 * answers from its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class GameZoneTest {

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
    public void afterTheStartAGamePageGetsAnswersFromItsBridge() throws Exception {
        Activity home = AppDriver.startToHome();
        GameZoneSdk.openGame(home, "http://appstore.example/topic/302.html", true);
        Intent opened = AppDriver.nextStarted();
        assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
        Activity game = AppDriver.start(opened);
        AppDriver.settle();

        WebView page = AppDriver.find(game.getWindow().getDecorView(), WebView.class).get(0);
        Object bridge = shadowOf(page).getJavascriptInterface("XBridgeNative");
        assertNotNull("the game page has its bridge", bridge);
        String answer = call(page, bridge, "jsCallJavaAppVersionCode");
        assertTrue(answer, answer.contains("8.1") && answer.contains("134"));
        answer = call(page, bridge, "jsCallJavaUserInfo");
        assertTrue(answer, answer.contains("400"));
        answer = call(page, bridge, "jsCallJavaGetStepData");
        assertTrue(answer, answer.contains("201"));
    }

    /** Calls the bridge as the page does; returns the script that carried the answer back. */
    private static String call(WebView page, Object bridge, String method) throws Exception {
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"method\":\"" + method + "\"}", method);
        AppDriver.settle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.contains("\"" + method + "\""));
        return script;
    }
}
