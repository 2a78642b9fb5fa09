/*
 * An icon ad entry: image, target id, title, type, download event, button title, package, source
 * values, drawable id, click event and list position.
 */
package com.melrevik.data.model;

import com.melrevik.library.util.statistic.ClickEvent;

import java.io.Serializable;

public class IconAd implements Serializable {
	public String src;// img
	public String typeVal;// id
	public String title;
	public String type;
	public String detailDownloadEvent;
	public String btn_title;
	public String packageName;
	public int sourceFrom;
	public int typeId;
	public int source = -1;//详情的SourceFrom
	public int drawableTopId;
	public ClickEvent clickEvent;
	public int position;
}
