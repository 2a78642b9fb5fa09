/*
 * Maps any notification info to an intent whose only extra is "notification" set to 19; the
 * param's fields are ignored and no component or action is set.
 */
package com.melrevik.data.model.notification;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.NotificationIconInfo;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class CategoryIntentNavigator implements ParamMapper<NotificationIconInfo> {
	@Override
	public NavigationResult map(@NonNull NotificationIconInfo param) {
		Intent intent = new Intent();
		intent.putExtra("notification", 19);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
