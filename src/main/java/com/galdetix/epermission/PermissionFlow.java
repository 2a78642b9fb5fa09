package com.galdetix.epermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.rendador.ConfigItem;
import com.rendador.ConfigPair;
import com.rendador.ItemsChangeListener;
import com.rendador.Logger2;
import com.rendador.PrefsUtils;
import com.rendador.PrivacyActionListener;
import com.rendador.StringsChangeListener;
import com.rendador.ViewActionListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the permission requests and the privacy agreement behind {@link EPermission}. Runtime
 * permissions are requested through a headless fragment added to the activity.
 */
class PermissionFlow {

    private static final String FRAGMENT_TAG = "EPermissionRequestFragment";

    /**
     * Requests the permissions of items. A denied locked item gets its rationale dialog, or its
     * settings dialog once the system no longer asks; the listener is told the outcome at the end.
     */
    static void requestPermissions(FragmentActivity activity, ItemsChangeListener listener, ConfigItem... items) {
        new ItemsRequest(activity, listener, items, false).run();
    }

    /**
     * Same as {@link #requestPermissions}, but a locked item that is not granted yet gets its
     * rationale dialog before the system asks.
     */
    static void requestPermissionsWithRationale(FragmentActivity activity, ItemsChangeListener listener, ConfigItem... items) {
        new ItemsRequest(activity, listener, items, true).run();
    }

    /**
     * Asks for the permissions that are not granted and reports which were granted and denied.
     * Without an activity to ask from, the current state is reported at once.
     */
    static void checkPermissions(Context context, final StringsChangeListener listener, final String... values) {
        final List<String> denied = deniedOf(context, values);
        if (denied.isEmpty() || !(context instanceof FragmentActivity)) {
            report(context, listener, values);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        request(activity, denied.toArray(new String[0]), new Runnable() {
            @Override
            public void run() {
                report(activity, listener, values);
            }
        });
    }

    /**
     * Shows the privacy agreement unless it was agreed before, in which case the listener is told
     * at once that the agreement is complete.
     */
    static void showPrivacyAgreement(FragmentActivity activity, ConfigPair config, PrivacyActionListener listener) {
        if (!PrefsUtils.getBoolean("show_privacy_agreement_key", true)) {
            if (listener != null) {
                listener.onCompleted();
            }
            return;
        }
        PermissionDialogs.showPrivacyDialog(activity, config, listener);
    }

    private static void report(Context context, StringsChangeListener listener, String... values) {
        if (listener == null) {
            return;
        }
        List<String> denied = deniedOf(context, values);
        List<String> granted = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (value != null && !denied.contains(value)) {
                    granted.add(value);
                }
            }
        }
        listener.onStringsChanged(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    private static List<String> deniedOf(Context context, String... values) {
        List<String> denied = new ArrayList<>();
        if (values == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String value : values) {
            if (value != null && ContextCompat.checkSelfPermission(context, value) != PackageManager.PERMISSION_GRANTED) {
                denied.add(value);
            }
        }
        return denied;
    }

    /**
     * Asks the system for permissions and runs done when the user has answered.
     */
    private static void request(FragmentActivity activity, String[] permissions, Runnable done) {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.request(permissions, done);
    }

    /**
     * Headless fragment that receives the results of the system permission dialog.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x3E7;

        private Runnable pending;

        void request(String[] permissions, Runnable done) {
            pending = done;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Runnable done = pending;
            pending = null;
            if (done != null) {
                done.run();
            }
        }
    }

    /**
     * One run over a set of items, repeated after every dialog the user confirms.
     */
    private static class ItemsRequest implements Runnable {
        private final FragmentActivity activity;
        private final ItemsChangeListener listener;
        private final ConfigItem[] items;
        private boolean rationaleFirst;

        ItemsRequest(FragmentActivity activity, ItemsChangeListener listener, ConfigItem[] items, boolean rationaleFirst) {
            this.activity = activity;
            this.listener = listener;
            this.items = items == null ? new ConfigItem[0] : items;
            this.rationaleFirst = rationaleFirst;
        }

        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                Logger2.log("method: requestPermissions, activity unavailable");
                finish();
                return;
            }
            if (rationaleFirst) {
                rationaleFirst = false;
                ConfigItem locked = firstDeniedLocked();
                if (locked != null) {
                    showRationale(locked);
                    return;
                }
            }
            Set<String> denied = new LinkedHashSet<>();
            for (ConfigItem item : items) {
                if (item != null) {
                    denied.addAll(deniedOf(activity, item.getValues()));
                }
            }
            if (denied.isEmpty()) {
                finish();
                return;
            }
            request(activity, denied.toArray(new String[0]), new Runnable() {
                @Override
                public void run() {
                    afterRequest();
                }
            });
        }

        private void afterRequest() {
            ConfigItem locked = firstDeniedLocked();
            if (locked == null) {
                finish();
            } else if (canAskAgain(locked)) {
                showRationale(locked);
            } else {
                showSettings(locked);
            }
        }

        private ConfigItem firstDeniedLocked() {
            for (ConfigItem item : items) {
                if (item != null && item.isLocked && !deniedOf(activity, item.getValues()).isEmpty()) {
                    return item;
                }
            }
            return null;
        }

        private boolean canAskAgain(ConfigItem item) {
            String[] values = item.getValues();
            if (values == null) {
                return false;
            }
            for (String value : values) {
                if (value != null && activity.shouldShowRequestPermissionRationale(value)) {
                    return true;
                }
            }
            return false;
        }

        private void showRationale(ConfigItem item) {
            PermissionDialogs.showWarningDialog(activity, 0, item, new ViewActionListener() {
                @Override
                public void onViewAttached(View view) {
                    PermissionDialogs.dismissDialog(activity, "PmsWarningDialog");
                    ItemsRequest.this.run();
                }

                @Override
                public void onViewDetached(View view) {
                    PermissionDialogs.dismissDialog(activity, "PmsWarningDialog");
                    finish();
                }
            });
        }

        private void showSettings(ConfigItem item) {
            PermissionDialogs.showSettingDialog(activity, 0, item, new ViewActionListener() {
                @Override
                public void onViewAttached(View view) {
                    PermissionDialogs.dismissDialog(activity, "PmsSettingDialog");
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    finish();
                }

                @Override
                public void onViewDetached(View view) {
                    PermissionDialogs.dismissDialog(activity, "PmsSettingDialog");
                    finish();
                }
            });
        }

        private void finish() {
            if (listener == null) {
                return;
            }
            List<ConfigItem> granted = new ArrayList<>();
            List<ConfigItem> denied = new ArrayList<>();
            for (ConfigItem item : items) {
                if (item == null) {
                    continue;
                }
                if (activity != null && deniedOf(activity, item.getValues()).isEmpty()) {
                    granted.add(item);
                } else {
                    denied.add(item);
                }
            }
            listener.onSelectionChanged(granted.toArray(new ConfigItem[0]), denied.toArray(new ConfigItem[0]), denied.isEmpty());
        }
    }
}
