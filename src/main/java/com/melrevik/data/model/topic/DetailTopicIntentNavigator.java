/*
 * Handles "detail" topics: opens DetailActivity for the topic's softId, with the topic id, package
 * name and detail download event. Unlike the other topic navigators, from_where is always sent,
 * with 85 used when source is not positive.
 */
package com.melrevik.data.model.topic;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.detail.DetailActivity;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class DetailTopicIntentNavigator implements ParamMapper<TopicItem> {
	@Override
	public NavigationResult map(@NonNull TopicItem param) {
		Intent intent = new Intent();
		intent.setClass(AppContext.getContext(), DetailActivity.class);
		if (null != param) {
			intent.putExtra("sid", param.softId);
			if (param.source > 0) {
				intent.putExtra("from_where", param.source);
			} else {
				intent.putExtra("from_where", 85);
			}
			intent.putExtra("sourceFrom", param.sourceFrom);// 统计从哪入口进入的专题
			intent.putExtra("app_packagename", param.packageName);
			intent.putExtra("topicId", param.topicId);
			intent.putExtra("clicktoevent", param.detailDownloadEvent);
		}
		// Added even when param is null, because the intent is started from the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
