/*
 * Adds activity, event, notice, label, gift and icon fields on top of AbsListAppEntity for app
 * list entries.
 */
package com.melrevik.data.http.model;

public class AbsListAppEntity2 extends AbsListAppEntity
{
    public String  actTitle;// 活动名称
    public int     actType;// 活动类型
    public String  actUrl;// 活动页面
    public String  eventTitle;
    public String  eventIntro;
    public String  sNotice;

    public String  sLabel;
    public String  gifLogo;
    public int     giftTotal;
    public int recomIco;
}
