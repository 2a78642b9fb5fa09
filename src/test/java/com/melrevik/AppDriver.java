package com.melrevik;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.ui.home.HomeTabActivity;

import java.time.Duration;
import java.util.List;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app under Robolectric as a user and the system would: starts activities from the
 * intents the app sends, lets the loopers run, taps buttons by their text and answers the
 * permission screen.
 */
final class AppDriver {

    private AppDriver() {
    }

    /** Starts the activity an intent names, through its whole start (create, start, resume, focus). */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().windowFocusChanged(true).get();
    }

    /** Starts from the launcher, agrees if asked, allows the permissions; returns the home screen. */
    static Activity startToHome() throws Exception {
        Activity navigation = start(launcherIntent());
        settle();
        tapInDialog(navigation, "同意");
        settle();
        Intent next = nextStarted();
        if (next != null && next.getComponent() == null) {
            allowPermissions(navigation);
            next = null;
        }
        // the splash leaves on its own timer
        for (int i = 0; i < 5 && next == null; i++) {
            settle();
            next = nextStarted();
        }
        assertNotNull("the start opens the next screen", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        Activity home = start(next);
        settle();
        return home;
    }

    /** The launcher intent of the app's manifest. */
    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Advances the main looper's clock by 5 s in steps, letting background work finish between. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the system's permission screen with "allow" for each permission asked. */
    static boolean allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return false;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        return true;
    }

    /** The topmost dialog fragment the activity shows, or null. */
    static DialogFragment dialog(Activity activity) {
        DialogFragment top = null;
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    top = (DialogFragment) fragment;
                }
            }
        }
        return top;
    }

    /** Taps the clickable text of the activity's dialog; false if there is none. */
    static boolean tapInDialog(Activity activity, String text) {
        DialogFragment dialog = dialog(activity);
        View view = dialog == null ? null : findText(dialog.getDialog().getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts below the view, each in brackets. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append('[').append(text).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The fragment of the type the activity shows, in its own or a child fragment manager. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The views of the type below the view, the view itself included. */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
