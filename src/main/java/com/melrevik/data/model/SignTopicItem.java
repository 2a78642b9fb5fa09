/*
 * A TopicItem that also carries a button description.
 */
package com.melrevik.data.model;

public class SignTopicItem extends TopicItem {
	public String btnDesc;
	
	@Override
	public String toString() {
		// Labels itself TopicItem, prints image addresses raw, unlike ActItem which passes them
		// through getUriPath, and appends btnDesc last, after the inherited topic fields.
		return "TopicItem{" + "topicId=" + topicId + ", type='" + type + '\''
				+ ", title='" + title + '\'' + ", img_url='" + img_url + '\''
				+ ", template=" + template + ", softId=" + softId
				+ ", imgType=" + imgType + ", imgMidUrl='" + imgMidUrl + '\''
				+ ", showType=" + showType + ", endTime='" + endTime + '\''
				+ ", soft=" + soft + ", from=" + from + ", source=" + source
				+ ", sourceFrom=" + sourceFrom + ", packageName='"
				+ packageName + '\'' + ", gameBanner='" + gameBanner + '\''
				+ ", desc='" + desc + '\'' + ", banner_img_url='"
				+ banner_img_url + '\'' + ", softInfo=" + softInfo
				+ ", itemClickEvent='" + itemClickEvent + '\''
				+ ", itemDownloadEvent='" + itemDownloadEvent + '\''
				+ ", detailDownloadEvent='" + detailDownloadEvent + '\''
				+ ", deepLinkUrl='" + deepLinkUrl + '\''
				+ ", btnDesc='" + btnDesc + '\'' + '}';
	}
}
