/*
 * Jump target that ignores its JSON parameters and always opens XQTaskActivity with no extras.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import com.melrevik.ui.xingqiu.view.XQTaskActivity;

import org.json.JSONObject;

class TaskPushTarget implements NativeAction {

    @Override
    public void applyParams(JSONObject json) {
    }

    @Override
    public Intent createIntent(Activity activity) {
        return new Intent(activity, XQTaskActivity.class);
    }
}
