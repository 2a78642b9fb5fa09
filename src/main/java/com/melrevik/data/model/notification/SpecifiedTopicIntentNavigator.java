/*
 * Turns a notification's typeVal "type|topicId|softId|template" into a TopicItem and ships it
 * whole under "key_serializable" with notification code 20. Which numeric segments are parsed
 * depends on the type: "tpl|12|0|3" sets topicId 12 and template 3 and ignores the softId segment.
 * If constructTopicItem returns null, map returns null.
 */
package com.melrevik.data.model.notification;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.model.NotificationIconInfo;
import com.melrevik.data.model.TopicItem;
import com.rendador.ErrorLogger;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class SpecifiedTopicIntentNavigator implements ParamMapper<NotificationIconInfo> {
	@Override
	public NavigationResult map(@NonNull NotificationIconInfo param) {
		TopicItem topic = constructTopicItem(param);
		if (null == topic) {
			return null;
		}
		Intent intent = new Intent();
		intent.putExtra("notification", 20)
				.putExtra("key_serializable", topic);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}

	/**
	 * 把通知数据转换成{@link TopicItem}.
	 */
	private TopicItem constructTopicItem(NotificationIconInfo param) {
		if (null == param || TextUtils.isEmpty(param.typeVal)) {
			return null;
		}
		// Escaped pipe because split takes a regex; trailing empty segments are dropped, so an
		// empty template segment fails the length check.
		String[] vals = param.typeVal.split("\\|");
		if (vals.length != 4) {
			return null;
		}
		String topicType = vals[0];
		String topicIdStr = vals[1];
		String softIdStr = vals[2];
		String templateStr = vals[3];

		TopicItem topic = new TopicItem();
		topic.type = topicType;
		topic.packageName = param.packageName;
		topic.sourceFrom = param.sourceFrom;
		// A positive source means the topic navigators will pass 93 on as "from_where".
		topic.source = 93;
		try {
			if ("web".equals(topicType)) {
				topic.topicId = Integer.parseInt(topicIdStr);
			} else if ("tpl".equals(topicType) || "model".equals(topicType)) {
				topic.topicId = Integer.parseInt(topicIdStr);
				topic.template = Integer.parseInt(templateStr);
			} else if ("detail".equals(topicType)) {
				topic.topicId = Integer.parseInt(topicIdStr);
				topic.softId = Integer.parseInt(softIdStr);
			} else if ("recomGame".equals(topicType)) {
				topic.topicId = Integer.parseInt(topicIdStr);
			}
		} catch (NumberFormatException e) {
			// A bad number is only logged: fields parsed before it keep their values, so
			// "tpl|12|0|x" still returns a topic with topicId 12 and template 0.
			ErrorLogger.error("Error", e);
		}
		// An unrecognized type still returns a topic, with only type, packageName, sourceFrom and
		// source set.
		return topic;
	}
}
