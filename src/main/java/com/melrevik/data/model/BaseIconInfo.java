/*
 * Describes one icon: image name and source, target type id and value, stop image and category.
 */
package com.melrevik.data.model;

public class BaseIconInfo {
	public String imgName;
	public String src;
	public int typeId;
	public String typeVal;
	public String stopImg;
	public String cate;
	/**
	 * LIST, CATE, TOPICID, CATETAG and TAGLIST hold the same numbers as NotificationIconInfo's
	 * list, category, topic, category tag and tag list types.
	 */
	public static final int LIST = 11;
	public static final int SINGLE = 16;
	public static final int CATE = 12;
	public static final int TOPIC = 13;
	public static final int READER = 14;
	public static final int GIFT = 15;
    public static final int TASKCENTER = 21;//任务中心
    public static final int RECOMMEDGAMETOPIC = 22;//游戏推荐合集
	public static final int NEWGAME = 17;
	public static final int TOPICID = 18;
	public static final int CATETAG = 19;
	public static final int TAGLIST = 20;
}
