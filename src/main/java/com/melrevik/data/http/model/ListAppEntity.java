/*
 * Extends AbsListAppEntity2 with ad, source, tracking extras, launch time, small image, SEO
 * keyword and deeplink fields for one listed app.
 */
package com.melrevik.data.http.model;

public class ListAppEntity extends AbsListAppEntity2
{
    public String  adUrl;// ad
    public int     sourceFrom;
    public String  extraInfo;
    public int     isReportUseData;
	public String  onlineTime;// 软件上线时间
	public String  smallImg;// 列表小图
    public int autoOpen;
    public String bigDataExtra;
    public String seoKey;// 关键词介绍
    public int seoKeyColor;// 0 灰色, 其它红色


    public String deeplink;
}
