/*
 * Handles "web" topics in one of two ways. If the item has a deep link that DeepLinkUtil reports
 * as supported, it returns a plain ACTION_VIEW intent for that URI with no topic extras. Otherwise
 * it targets WebViewAppActivity with the topic id, sourceFrom, optional from_where and event
 * strings.
 */
package com.melrevik.data.model.topic;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.util.DeepLinkUtil;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

public class WebViewTopicIntentNavigator implements ParamMapper<TopicItem> {

	@Override
	public NavigationResult map(@NonNull TopicItem param) {
		Intent intent;
		// The emptiness check runs first, so isDeepLinkSupported is never called with a null or
		// empty URL.
		if (null != param && !TextUtils.isEmpty(param.deepLinkUrl)
				&& DeepLinkUtil.isDeepLinkSupported(AppContext.getContext(), param.deepLinkUrl)) {
			// The new task flag is needed because the view intent is launched from the application
			// context.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.deepLinkUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// Fallback path when there is no deep link, or it is not supported: the topic is shown
			// in the app's own web view screen.
			intent = new Intent();
			intent.setClass(AppContext.getContext(), WebViewAppActivity.class);
			if (null != param) {
				intent.putExtra("topicId", param.topicId);
				intent.putExtra("sourceFrom", param.sourceFrom);// 统计从哪入口进入的专题
				if (param.source > 0) {
					intent.putExtra("from_where", param.source);
				}
				intent.putExtra(TopicItem.ITEM_CLICK_EVENT, param.itemClickEvent);
				intent.putExtra(TopicItem.ITEM_DOWNLAOD_EVENT, param.itemDownloadEvent);
				intent.putExtra("clicktoevent", param.detailDownloadEvent);
			}
		}
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
