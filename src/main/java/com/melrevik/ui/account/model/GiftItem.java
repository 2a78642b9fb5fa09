/*
 * Plain data holder for one gift entry's count, icon, title and id.
 */
package com.melrevik.ui.account.model;

public class GiftItem {
    public int giftNum;
    public String icon;
    public int softId;
    public String title;
}
