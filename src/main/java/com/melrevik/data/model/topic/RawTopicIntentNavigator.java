/*
 * Handles "tpl" and "model" topics by opening TopicActivity with topic id, template, sourceFrom,
 * an optional positive from_where and the three event strings. These are the same keys
 * TopicItem.createFragment puts in the TopicFragment arguments.
 */
package com.melrevik.data.model.topic;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.topic.TopicActivity;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class RawTopicIntentNavigator implements ParamMapper<TopicItem> {
	@Override
	public NavigationResult map(@NonNull TopicItem param) {
		Intent intent = new Intent();
		intent.setClass(AppContext.getContext(), TopicActivity.class);
		if (null != param) {
			intent.putExtra("topicId", param.topicId);
			intent.putExtra("topicTemplate", param.template);
			intent.putExtra("sourceFrom", param.sourceFrom);// 统计从哪入口进入的专题
			// The new task flag sits inside the null check, so it is added only when a param is
			// present.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (param.source > 0) {
				intent.putExtra("from_where", param.source);
			}
			intent.putExtra(TopicItem.ITEM_CLICK_EVENT, param.itemClickEvent);
			intent.putExtra(TopicItem.ITEM_DOWNLAOD_EVENT,
					param.itemDownloadEvent);
			intent.putExtra("clicktoevent", param.detailDownloadEvent);
		}
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
