/*
 * Parses a pipe-separated typeVal into a category intent with notification code 21. The five
 * segments give the tag list, class type, category id, name and default tag. Each tag becomes a
 * ClassifyTag with tagId 0.
 */
package com.melrevik.data.model.notification;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.model.ClassifyTag;
import com.melrevik.data.model.NotificationIconInfo;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

import java.util.ArrayList;

/**
 * 通知栏自定义广播-打开子分类列表页(带tag)
 */
public class CategoryTagIntentNavigator implements ParamMapper<NotificationIconInfo> {
	@Override
	public NavigationResult map(@NonNull NotificationIconInfo param) {
		/*
		 format:
		 typeVal=tag1,tag2,tag3,tag4,tag5|classType|categoryId|categoryName|defaultTag
		 用 | 分隔, 前后共分隔5段
		 第一段为标签列表(以 , 分隔),
		 第二段为classtype,
		 第三段为 categoryid,
		 第四段为 categoryname,
		 第五段为 defaultTag,
		 */
		if (null==param || TextUtils.isEmpty(param.typeVal)) {
			return null;
		}
		// split takes a regex, so the pipe is escaped; split also drops trailing empty segments,
		// so "a,b|1|7|Games|" gives four parts and is rejected.
		String[] vals = param.typeVal.split("\\|");
		// Exactly five parts are required: "a,b|1|7|Games|a" passes, "a,b|1|7|Games" returns null.
		if (vals.length != 5) {
			return null;
		}
		// An empty first segment still yields one tag with an empty name, since splitting ""
		// returns one element.
		String[] tagArr = vals[0].split(",");
		String classType = vals[1];
		String categoryId = vals[2];
		String categoryName = vals[3];
		String categoryTag = vals[4];
		ArrayList<ClassifyTag> tags = new ArrayList<>();
		for (int i = 0; i < tagArr.length; i++) {
			ClassifyTag tag = new ClassifyTag();
			tag.tag = tagArr[i];
			tag.tagId = 0;
			tags.add(tag);
		}

		Intent intent = new Intent();
		intent.putExtra("notification", 21);
		intent.putExtra("categoryid", categoryId);
		intent.putExtra("classtype", classType);
		intent.putExtra("categoryname", categoryName);
		intent.putExtra("categorytag", categoryTag);
		intent.putExtra("tags", tags);
		intent.putExtra("from_where", 93);
		NavigationResult result = new NavigationResult();
		result.setIntent(intent);
		return result;
	}
}
