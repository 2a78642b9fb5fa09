/*
 * Describes a notification icon and turns it into a navigation result. map picks a ParamMapper by
 * typeId, lets it build the result, then points the result's intent at HomeTabActivity or at
 * NavigationActivity, depending on whether the home screen is showing and on a delay stored in the
 * sp_ad preferences. Types without a navigator, TYPE_INFO_STREAM among them, yield null.
 */
package com.melrevik.data.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melrevik.data.model.notification.CategoryIntentNavigator;
import com.melrevik.data.model.notification.CategoryTagIntentNavigator;
import com.melrevik.data.model.notification.ListIntentNavigator;
import com.melrevik.data.model.notification.PointMallIntentNavigator;
import com.melrevik.data.model.notification.SpecifiedTopicIntentNavigator;
import com.melrevik.data.model.notification.TagListIntentNavigator;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.navigation.NavigationActivity;
import com.melrevik.util.ActivityNameUtils;
import com.rendador.Mapper;
import com.rendador.NavigationResult;
import com.rendador.ParamMapper;

import java.io.Serializable;

public class NotificationIconInfo implements Mapper, Serializable {
	/**
	 * 应用列表
	 */
	public static final int TYPE_LIST = 11;
	/**
	 * 分类
	 */
	public static final int TYPE_CATEGORY = 12;
	/**
	 * 分类标签
	 */
	public static final int TYPE_CATEGORY_TAG = 19;
	/**
	 * 标签列表
	 */
	public static final int TYPE_TAG_LIST = 20;
	/**
	 * 专题
	 */
	public static final int TYPE_TOPIC = 18;
	
	/** 资讯流 */
	public static final int TYPE_INFO_STREAM = 24;
	/** 积分商城 */
	public static final int TYPE_POINTMALL = 25;
	
	private static final long serialVersionUID = 6234771761420157136L;

	public int typeId;
	public String title;
	public String image;
	public String typeVal;
	public String packageName;
	public String statsField;
	public int sourceFrom;
	public int source = -1;

	// 用于跳转
	@Override
	public NavigationResult map() {
		ParamMapper<NotificationIconInfo> navigator = null;
		// Six types have navigators: list, category, topic, category tag, tag list and point mall;
		// any other typeId, such as 24, returns null before preferences are read.
		if (typeId == TYPE_LIST) {
			navigator = new ListIntentNavigator();
		} else if (typeId == TYPE_CATEGORY) {
			navigator = new CategoryIntentNavigator();
		} else if (typeId == TYPE_TOPIC) {
			navigator = new SpecifiedTopicIntentNavigator();
		} else if (typeId == TYPE_CATEGORY_TAG) {
			navigator = new CategoryTagIntentNavigator();
		} else if (typeId == TYPE_TAG_LIST) {
			navigator = new TagListIntentNavigator();
		} else if (typeId == TYPE_POINTMALL) {
			navigator = new PointMallIntentNavigator();
		} else {
			return null;
		}
		// A null result skips the retargeting below and is returned as it is.
		NavigationResult result = navigator.map(this);
		if (result != null) {
			SharedPreferences sp = AppContext.get().getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
			// A missing key reads as 3000; a stored value of 1 or less sends the intent to
			// HomeTabActivity even when home is not showing.
			long delay = sp.getLong("key_display_other", 3000L);
			Intent intent = result.getIntent();
			if (intent != null) {
				// Both branches keep the navigator's extras but replace its component, and
				// setFlags overwrites any flags it set.
				if (ActivityNameUtils.isHomeShowing() || delay <= 1) {
					intent.setClass(AppContext.get(), HomeTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					// The navigation_key extra of 5 travels with the intent into
					// NavigationActivity, which is used only when home is not showing and the
					// delay is above 1.
					intent.putExtra("navigation_key", 5);
					intent.setClass(AppContext.get(), NavigationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
		}
		return result;
	}
}
