/*
 * Uses typeVal unchanged as a tag name and returns an intent with notification code 22, "name" and
 * from_where 93. A null param or an empty typeVal gives null instead of an intent.
 */
package com.melrevik.data.model.notification;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.model.NotificationIconInfo;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

/**
 * 通知栏自定义广播-应用标签列表页
 */
public class TagListIntentNavigator implements ParamMapper<NotificationIconInfo> {

	@Override
	public NavigationResult map(@NonNull NotificationIconInfo param) {
		/*
		 format:
		 typeVal=标签名称
		 */
		if (null == param ||TextUtils.isEmpty(param.typeVal)) {
			return null;
		}
		String tagName = param.typeVal;
		Intent intent = new Intent();
		intent.putExtra("notification", 22)
				.putExtra("name", tagName)
				.putExtra("from_where", 93);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
