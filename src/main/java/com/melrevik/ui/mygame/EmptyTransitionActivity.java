package com.melrevik.ui.mygame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;

/**
 * Invisible hop opened from the task tips: "navigation_key" 2 opens the task center, 3 the login
 * page. It closes itself at once.
 */
public class EmptyTransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int key = getIntent() == null ? 0 : getIntent().getIntExtra("navigation_key", 0);
        if (key == 2) {
            startActivity(TaskCenterActivity.newIntent(this));
        } else if (key == 3) {
            UserCenterManager.getInstance().showUnionLogin(this, false);
        }
        finish();
    }
}
