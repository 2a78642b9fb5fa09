/*
 * An activity entry built on TopicItem, adding filter, activity id and type, tab-top flag, colors,
 * filter package and icon fields. toString prints isFilter with the inherited topic fields,
 * passing image addresses through StringUtils.getUriPath.
 */
package com.melrevik.data.model;

import com.rendador.StringUtils;

public class ActItem extends TopicItem {
	public boolean   isFilter = false;
	public int activityId;
	/**
	 * FloatActData.getFloatData returns the first item whose activityType equals the type it is
	 * asked for.
	 */
	public int activityType;
    public int isTabTopShow;// 导航首位是否显示 1显示，0不显示
	public String normalColor;
	public String pressedColor;
	public String filterPkgName;
	public String icon;
	public String activedIcon;// 选中状态的图标
	public String gifIcon;
	
	@Override
	public String toString()
	{
		// Only icon, gifIcon, img_url, imgMidUrl and banner_img_url go through getUriPath; other
		// strings print as they are, and soft and softInfo print through their own toString.
		return "ActItem{" + "isFilter=" + isFilter + ", topicId=" + topicId
				+ ", type='" + type + '\'' + ", title='" + title + '\''
				+ ", icon='" + StringUtils.getUriPath(icon) + '\'' + ", gifIcon='" + StringUtils.getUriPath(gifIcon) 
				+ '\'' + ", img_url='" + StringUtils.getUriPath(img_url) 
				+ '\'' + ", template=" + template + ", softId=" + softId 
				+ ", imgType=" + imgType + ", imgMidUrl='"
				+ StringUtils.getUriPath(imgMidUrl) + '\'' + ", showType="
				+ showType + ", endTime='" + endTime + '\'' + ", soft=" + soft
				+ ", from=" + from + ", source=" + source + ", sourceFrom="
				+ sourceFrom + ", packageName='" + packageName + '\''
				+ ", gameBanner='" + gameBanner + '\'' + ", desc='" + desc
				+ '\'' + ", banner_img_url='"
				+ StringUtils.getUriPath(banner_img_url) + '\'' + ", softInfo="
				+ softInfo + ", itemClickEvent='" + itemClickEvent + '\''
				+ ", itemDownloadEvent='" + itemDownloadEvent + '\''
				+ ", detailDownloadEvent='" + detailDownloadEvent + '\''
				+ ", deepLinkUrl='" + deepLinkUrl + '\'' + '}';
	}
}
