/*
 * Hosts one of three settings fragments, chosen by the launching intent's action: the general
 * SettingsFragment by default, or the notification-clean or authority fragment. Those two are kept
 * as closeListener, and onClose is called before the screen closes through a title click or the
 * back key. currentAction is also read by isStartPageBlocked, so onCreate sets it both on first
 * creation and on recreation.
 */
package com.melrevik.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.navigation.StartPageGuard;
import com.melrevik.ui.settings.view.AuthoritySettingsFragment;
import com.melrevik.ui.settings.view.NotificationCleanSettingsFragment;
import com.melrevik.ui.settings.view.SettingsFragment;
import com.melrevik.ui.widget.TitleBar;

public class SettingActivity extends ImmersiveActivity implements StartPageGuard{

    private String currentAction;
    private OnCloseListener closeListener;

    /**
     * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity start this screen.
     */
    public static void openNotificationCleanSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction("action_notification_clean_settings");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openAuthoritySettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction("action_specific_authorities_settings");
            // CLEAR_TOP also removes activities above an existing instance of this activity in the
            // task; without SINGLE_TOP that instance is itself recreated with this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.settings_layout);

        // The fragment is created only on first creation. After recreation the fragment manager
        // restores the fragment, and currentAction, closeListener and the title-bar listener are
        // set again from the intent and the restored fragment.
        if (savedInstanceState == null) {
            Fragment fragment = SettingsFragment.newInstance();
            Intent intent = super.getIntent();
            if (intent != null) {
                currentAction = intent.getAction();
                TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
                if ("action_notification_clean_settings".equals(currentAction)) {
                    fragment = NotificationCleanSettingsFragment.newInstance();
                    // The cast throws ClassCastException if the fragment does not implement
                    // OnCloseListener.
                    closeListener = (OnCloseListener) fragment;
                } else if ("action_specific_authorities_settings".equals(currentAction)) {
                    titleBar.setTitle(R.string.specific_authorities_title);
                    fragment = AuthoritySettingsFragment.newInstance();
                    // The launching intent's extras become the fragment's arguments as they are.
                    fragment.setArguments(intent.getExtras());
                    closeListener = (OnCloseListener) fragment;
                }

                // Only the two special fragments get a close handler; the default settings screen
                // leaves the title bar's click behavior untouched.
                if (closeListener != null) {
                    titleBar.setOnTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                            // onClose is called first, then the activity finishes in every case.
                            finish();
                        }
                    });
                }
            }
            // For a missing intent or any other action, the default SettingsFragment is the one
            // added here.
            super.getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, fragment)
                    .commit();
        } else {
            Intent intent = super.getIntent();
            if (intent != null) {
                currentAction = intent.getAction();
                TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
                Fragment restored = super.getSupportFragmentManager()
                        .findFragmentById(R.id.settings_container);
                if ("action_specific_authorities_settings".equals(currentAction)) {
                    titleBar.setTitle(R.string.specific_authorities_title);
                }
                // Here the check is instanceof rather than a cast, so a restored fragment without
                // the interface leaves closeListener null instead of throwing.
                if (("action_notification_clean_settings".equals(currentAction)
                        || "action_specific_authorities_settings".equals(currentAction))
                        && restored instanceof OnCloseListener) {
                    closeListener = (OnCloseListener) restored;
                    titleBar.setOnTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean isStartPageBlocked() {
        return "action_specific_authorities_settings".equals(currentAction);
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified before the default back handling runs.
        if (closeListener != null) {
            closeListener.onClose();
        }
        super.onBackPressed();
    }

    /**
     * Implemented by fragments that need a callback when the user leaves through the title bar or
     * the back key.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
