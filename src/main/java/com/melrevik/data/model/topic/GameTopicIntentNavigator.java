/*
 * Handles "recomGame" topics by sending ClassifyActivity an intent with action
 * "show_game_booking_page" and the topic id. Only topicId is read from the item.
 */
package com.melrevik.data.model.topic;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class GameTopicIntentNavigator implements ParamMapper<TopicItem> {
	@Override
	public NavigationResult map(@NonNull TopicItem param) {
		Intent intent = new Intent();
		intent.setClass(AppContext.getContext(), ClassifyActivity.class);
		if (null != param) {
			intent.putExtra("topic_id", param.topicId);
		}
		intent.setAction("show_game_booking_page");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
