/*
 * Contract for an action that takes JSON parameters and then builds an Intent.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface NativeAction {

    Intent createIntent(Activity activity);

    void applyParams(JSONObject jsonObject);
}
