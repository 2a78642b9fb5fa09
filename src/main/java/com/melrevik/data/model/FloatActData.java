/*
 * Holds a list of ActItem entries that getFloatData searches by activityType, beside the ACT_ type
 * numbers.
 */
package com.melrevik.data.model;

import java.util.List;

public class FloatActData {
	public static final int ACT_RECOMMEND_FLOAT = 1;
	public static final int ACT_RECOMMEND_BANNER = 2;
	public static final int ACT_GAME_FLOAT = 3;
	public static final int ACT_SOFT_FLOAT = 4;
	public static final int ACT_RANKING_FLOAT = 5;
	public static final int ACT_MANAGE_FLOAT = 6;
	public static final int ACT_SEARCH_AD = 7;  //搜索框的广告位
	public static final int ACT_SLIDEBAR_AD = 10;  //侧边栏广告位
	public static final int ACT_RECOMMEND_FULL = 11;
	public static final int ACT_SOFT_FULL = 12;
	public static final int ACT_GAME_FULL = 13;
	public static final int ACT_MANAGE_FULL = 14;
	public static final int ACT_HOTSPOT_FLOAT = 15; //热点悬浮窗广告
	public static final int ACT_INFOSTREAM_FLOAT = 16; //资讯流悬浮窗广告
	public static final int ACT_HOTSPOT_FULL = 17;
	public static final int ACT_GAME_XQ_FULL = 18; //游戏星球插页广告
	public static final int ACT_RECOMMEND_XQ_FULL = 19; //星球推荐插页广告位

	/**
	 * Holds the very list passed to fillData, not a copy, so later changes to the caller's list
	 * show up in lookups.
	 */
	private List<ActItem> actItems;

	/**
	 * Replaces any earlier list; passing null makes every later lookup return null.
	 */
	public void fillData(List<ActItem> fillData) {
		actItems = fillData;
	}

	/**
	 * Linear scan that returns the first match, so with duplicates the earliest wins: type 7 over
	 * items typed 1, 7, 7 returns the second item; no match gives null.
	 */
	public ActItem getFloatData(int type) {
		if (actItems == null || actItems.isEmpty())
			return null;
		for (ActItem item : actItems) {
			if (type == item.activityType)
				return item;
		}
		return null;
	}
}
