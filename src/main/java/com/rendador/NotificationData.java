/*
 * Fields for building a notification; enabled starts true, and every other field starts at its
 * Java default.
 */
package com.rendador;

import android.net.Uri;

/**
 *   描述：通知栏数据
 */
public class NotificationData {
    public CharSequence title;
    public CharSequence summary;

    public Uri imageUri;
    public boolean ongoing;
    public boolean enabled = true;

    public String channel;

    public int priority;

    public CharSequence content;
    public String tag;

    public String action;
}
