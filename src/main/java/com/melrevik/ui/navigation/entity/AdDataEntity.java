package com.melrevik.ui.navigation.entity;

/**
 * Start-page ad settings as the server sends them: whether the ad shows, which ad and partner,
 * and how long it is shown and waited for, in milliseconds.
 */
public class AdDataEntity {
    public int enable;
    public String ad;
    public String partner;
    public int useDefault;
    public long displayTime;
    public long requestTime;
    public long otherDisplayTime;
    public long otherRequestTime;
    public long sdkRequestTime;
    public long sdkOtherRequestTime;
}
