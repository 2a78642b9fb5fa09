/*
 * Holds one banner: display type, title, image addresses, target app id and package, topic id and
 * source marker.
 */
package com.melrevik.data.http.model;

public class BannerEntity
{
    public int    showType;// 显示类型
    public String title;// 标题
    public String type;
    public String img_url;// 图片
    public String third_url;
    public int    template;
    public int    softId;// app id
    public int    imgType;
    public String imgMidUrl;
    public String endTime;
    public String packageName;// 包名
    public String gameBanner;
    public int topicId;
    public int sourceFrom;
}
