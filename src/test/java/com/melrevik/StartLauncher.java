package com.melrevik;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): boots the app under Robolectric from its manifest's launcher
 * intent against the stand-in of its servers, runs the loopers until the screens settle, and
 * prints each activity that shows, its fragments and their visible texts. It agrees to the
 * first-run privacy dialog and allows the runtime permissions, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(System.getProperty("stubserver.config"));
        try {
            Activity current = AppDriver.start(AppDriver.launcherIntent());
            int quiet = 0;
            for (int step = 0; step < 16 && quiet < 3; step++) {
                AppDriver.settle();
                print(current);
                Intent next = AppDriver.nextStarted();
                if (next != null && next.getComponent() == null) {
                    System.out.println("   allow permissions: " + AppDriver.allowPermissions(current));
                } else if (next != null) {
                    current = AppDriver.start(next);
                } else if (AppDriver.tapInDialog(current, "同意")) {
                    System.out.println("   tap [同意]");
                } else {
                    quiet++;
                    continue;
                }
                quiet = 0;
            }
            System.out.println("requests served: " + server.requests().size());
            for (RecordedRequest request : server.requests()) {
                System.out.println("   " + request.host() + " " + request.c() + " " + request.d());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== activity " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment " + fragment.getClass().getName()
                        + (fragment.isVisible() ? "" : " (hidden)"));
            }
        }
        DialogFragment dialog = AppDriver.dialog(activity);
        if (dialog != null) {
            System.out.println("   dialog texts: " + AppDriver.texts(dialog.getDialog().getWindow().getDecorView()));
        }
        System.out.println("   texts: " + AppDriver.texts(activity.getWindow().getDecorView()));
    }
}
