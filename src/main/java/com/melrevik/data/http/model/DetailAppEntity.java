/*
 * Extends the list entry with detail fields: large and medium images, summaries, download and
 * comment totals, tags, author, charge and safety flags, update log, permission link and language.
 */
package com.melrevik.data.http.model;

import java.util.List;

public class DetailAppEntity extends ListAppEntity
{
    public String       bigImg;// 详情大图
    public String       midImg;// 详情中图
    public String       summary;// 软件简介
    public int          historyTotal;// 历史下载总数
    public List<TagEntity> tagList;
    public int          commentTotal;// 评论总数
    public String       adverType;
    public String       author;// 发布公司
    public int          charge;// 是否收费
    public String       updateLog; // 更新日志
    public int          safe;// 是否安全
    public String       tagName;
    public String       summaryAll;
    public int		    sGameType;
    public int isAdStyle;
    public String permissionUrl;//权限链接
    public String  language;
    public int ad;
}
