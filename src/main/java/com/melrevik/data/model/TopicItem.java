/*
 * Holds one topic entry and turns it into navigation: map() picks a ParamMapper by the type string
 * and hands this item to it, while createFragment() builds an embeddable fragment for some of the
 * same types. The fragment arguments use the same key names the navigators put on intents
 * ("topicId", "sourceFrom", "from_where", the event keys). The class is Serializable, so a whole
 * item can travel as a single intent extra, as SpecifiedTopicIntentNavigator does.
 */
package com.melrevik.data.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrevik.data.model.topic.AppListTopicIntentNavigator;
import com.melrevik.data.model.topic.DetailTopicIntentNavigator;
import com.melrevik.data.model.topic.GameTopicIntentNavigator;
import com.melrevik.data.model.topic.RawTopicIntentNavigator;
import com.melrevik.data.model.topic.WebViewTopicIntentNavigator;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.topic.TopicFragment;
import com.melrevik.ui.topic.WebViewTopicFragment;
import com.rendador.Mapper;
import com.rendador.ParamMapper;
import com.rendador.NavigationResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专题实体类
 */
public class TopicItem implements Mapper, Serializable {

	/**
	 * Fixed serial version, so a TopicItem serialized into an intent extra is read back against
	 * the same identifier.
	 */
	private static final long serialVersionUID = 2291776623628285997L;

	public String banner_img_url;
	public String desc;
	public String endTime;
	/**
	 * Recognized values are "web", "tpl", "model", "detail", "recomGame" and "hotcard"; anything
	 * else, including null, makes map() and createFragment() return null.
	 */
	public String type;
	public int showType;
	public int template;
	public String title;
	public String packageName;// 包名
	public int imgType;
	public ArrayList<App> soft;
	public int topicId;
	public App softInfo;
	public String img_url;

	public String imgMidUrl;

	/**
	 * Shared key names: the fragment arguments here and the Raw and WebView navigators all read
	 * the event strings through these constants.
	 */
	public static final String ITEM_CLICK_EVENT = "item_click_event";
	public static final String ITEM_DOWNLAOD_EVENT = "item_downlaod_event";
	public String itemClickEvent;
	public String itemDownloadEvent;
	public String detailDownloadEvent;
	public String deepLinkUrl;

	public String gameBanner;
	public int sourceFrom;//专题跳转的来源
	public int softId;//app的id
	public String recomType;//推荐类型

	/**
	 * -1 marks "no caller source"; only a positive source is forwarded as "from_where", so both -1
	 * and 0 leave that key out.
	 */
	public int from = -1, source = -1; // 调用方的来源参数

	@Override
    public NavigationResult map() {
		ParamMapper<TopicItem> navigator;
		// Comparing against the literal keeps a null type from throwing and sends it to the final
		// else.
		if ("web".equals(type)) {
			navigator = new WebViewTopicIntentNavigator();
		} else if ("tpl".equals(type) || "model".equals(type)) {
			navigator = new RawTopicIntentNavigator();
		} else if ("detail".equals(type)) {
			navigator = new DetailTopicIntentNavigator();
		} else if ("recomGame".equals(type)) {
			navigator = new GameTopicIntentNavigator();
		} else if ("hotcard".equals(type)) {
			navigator = new AppListTopicIntentNavigator();
		} else {
			// Unknown or null type yields no NavigationResult, so callers must handle null.
			return null;
		}
		return navigator.map(this);
	}

	public Fragment createFragment() {
		Fragment fragment;
		if ("web".equals(type)) {
			fragment = new WebViewTopicFragment();
			// A freshly constructed fragment normally has no arguments yet, so a new Bundle is
			// made and attached with setArguments.
			Bundle args = fragment.getArguments();
			if (null == args) {
				args = new Bundle();
			}
			args.putInt("topicId", topicId);
			args.putInt("sourceFrom", sourceFrom);
			if (source > 0) {
				args.putInt("from_where", source);
			}
			args.putString(ITEM_CLICK_EVENT, itemClickEvent);
			args.putString(ITEM_DOWNLAOD_EVENT, itemDownloadEvent);
			args.putString("clicktoevent", detailDownloadEvent);
			// Only the web fragment asks for its title bar to be hidden.
			args.putBoolean("key_hidden_titlebar", true);
			fragment.setArguments(args);
		} else if ("tpl".equals(type) || "model".equals(type)) {
			fragment = new TopicFragment();
			Bundle args = fragment.getArguments();
			if (null == args) {
				args = new Bundle();
			}
			args.putInt("topicId", topicId);
			args.putInt("sourceFrom", sourceFrom);
			if (source > 0) {
				args.putInt("from_where", source);
			}
			args.putString(ITEM_CLICK_EVENT, itemClickEvent);
			args.putString(ITEM_DOWNLAOD_EVENT, itemDownloadEvent);
			args.putString("clicktoevent", detailDownloadEvent);
			// The template number is passed only for "tpl" and "model", matching what
			// RawTopicIntentNavigator sends to TopicActivity.
			args.putInt("topicTemplate", template);
			fragment.setArguments(args);
		} else if ("recomGame".equals(type)) {
			// Only topicId reaches the game booking fragment; the other fields are not used on
			// this path.
			fragment = GameBookingFragment.newInstance(topicId,true);
		} else {
			// "detail" and "hotcard" have navigators in map() but no fragment, so they also return
			// null here.
			fragment = null;
		}

		return fragment;
	}
}
