/*
 * Builds an intent with notification code 3, carrying the title, typeVal as "type" and source as
 * "from_where". Unlike the topic navigators, from_where is sent even when source is not positive.
 * A null param leaves the intent without extras.
 */
package com.melrevik.data.model.notification;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.NotificationIconInfo;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class ListIntentNavigator implements ParamMapper<NotificationIconInfo> {
	@Override
	public NavigationResult map(@NonNull NotificationIconInfo param) {
		Intent intent = new Intent();
		if (null != param) {
			intent.putExtra("notification", 3)
					.putExtra("title", param.title)
					.putExtra("type", param.typeVal)
					.putExtra("from_where", param.source);
		}
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
