package com.melrevik.ui.xingqiu.model;

import java.util.List;

/**
 * Settings of a time-limited activity task: its notification, default page, the usage it asks
 * for, its time slots, and the server time in seconds.
 */
public class ActivityConf {
    public String notificationText;
    public String notificationImg;
    public String defaultUrl;
    /** Required use time. */
    public int useTime;
    /** Required data use. */
    public int useFlow;
    public List<ActivityContent> acList;
    public int serverTime;
    /** Device uptime in ms when serverTime was first shown, 0 before; not part of the data. */
    public transient long shownAt;
}
