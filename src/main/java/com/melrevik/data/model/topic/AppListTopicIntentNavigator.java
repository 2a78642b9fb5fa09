/*
 * Handles "hotcard" topics from TopicItem.map by building an explicit intent for
 * WonderfulFoundActivity with topic id, title and recomType as "type". from_where is included only
 * when source is positive.
 */
package com.melrevik.data.model.topic;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class AppListTopicIntentNavigator implements ParamMapper<TopicItem> {
	@Override
	public NavigationResult map(@NonNull TopicItem param) {
		Intent intent = new Intent();
		intent.setClass(AppContext.getContext(), WonderfulFoundActivity.class);
		intent.putExtra("topic_id", param.topicId)
				.putExtra("title", param.title)
				.putExtra("type", param.recomType);
		if (param.source > 0) {
			intent.putExtra("from_where", param.source);
		}
		// Started from the application context rather than an activity, which Android only allows
		// with a new task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
