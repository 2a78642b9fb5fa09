/*
 * A banner that also carries a topic description, topic image, recommendation type and its apps.
 */
package com.melrevik.data.http.model;

import java.util.List;

public class TopicEntity extends BannerEntity
{
    public String              desc;// 专题描述
    public String              banner_img_url;// 专题图片
    public String              recomType;
    public List<ListAppEntity> soft;
    public ListAppEntity       softInfo;
}
