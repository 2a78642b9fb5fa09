package com.melrevik.data.model;

/**
 * The resident notification's entrance icon and how many seconds pass before it is fetched again.
 */
public class NotificationResponseData {
    public long time;
    public NotificationIconInfo icon;
}
