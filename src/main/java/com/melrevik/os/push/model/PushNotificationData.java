/*
 * Holds the content of one push notification in memory: integer and text values keyed by int ids,
 * a title, several intents, icon and size pairs and a display type, each written and read through
 * the PushNotificationState and NotifyView methods. Only one value outlives the object: the id
 * given to setVisibility(int) is also written to preferences. getNotificationId reads that stored
 * value back rather than this object's field, so a fresh instance still reports the id saved by an
 * earlier one.
 */
package com.melrevik.os.push.model;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.melrevik.util.PrefUtil;

public class PushNotificationData implements PushNotificationState {

    /**
     * int 整型集合
     */
    private SparseArrayCompat<Integer> intValues = new SparseArrayCompat<>(4);

    /**
     * Filled by setText, with the same rules as intValues: a repeated key overwrites, and the
     * getter exposes the live map.
     */
    private SparseArrayCompat<CharSequence> textValues = new SparseArrayCompat<>(4);

    private String title;

    private Intent clickIntent;

    private PendingIntent deleteIntent;

    private Intent topDownloadIntent;

    private Pair<String, Integer> label;

    private Pair<Integer, Integer> size;

    /**
     * In-memory copy of the value given to setVisibility(int), returned by getVisibility; it stays
     * 0 until that setter runs.
     */
    private int notificationId;

    /**
     * Filled by setTextColor and kept apart from intValues, so the same key can carry both an int
     * value and a text color.
     */
    private SparseArrayCompat<Integer> extraIntValues = new SparseArrayCompat<>(4);

    private Pair<Integer, Bitmap> largeIcon;

    private int displayType;

    private PendingIntent contentIntent;

    private PendingIntent actionIntent;

    private PendingIntent primaryIntent;

    @Override
    public int getNotificationId() {
        // Reads the persisted value, not the notificationId field, with Integer.MIN_VALUE as the
        // fallback.
        Integer id = PrefUtil.get(NOTIFICATION_ID, Integer.MIN_VALUE);
        return id;
    }

    /**
     * Package-private, so code outside this package cannot call it; PushNotificationFactory.create
     * uses it.
     */
    PushNotificationData() {
    }

    @Override
    public SparseArrayCompat<Integer> getIntValues() {
        return intValues;
    }

    @Override
    public void setVisibility(int key, int value) {
        intValues.put(key, value);
    }

    @Override
    public SparseArrayCompat<CharSequence> getTextMap() {
        return textValues;
    }

    @Override
    public void setText(int key, CharSequence value) {
        textValues.put(key, value);
    }

    @Override
    public PendingIntent getClickIntent() {
        return primaryIntent;
    }

    /**
     * This click intent is a PendingIntent, kept apart from the plain Intent set through
     * setTopClickIntent(Intent) and read by getTopClickIntent.
     */
    @Override
    public void setClickIntent(PendingIntent primaryIntent) {
        this.primaryIntent = primaryIntent;
    }

    @Override
    public String getIconPackageName() {
        return title;
    }

    @Override
    public void setIconPackageName(String mIconPackageName) {
        // The package name is stored in the title field, which is what getIconPackageName returns.
        this.title = mIconPackageName;
    }

    @Override
    public Pair<String, Integer> getRemoteViewInfo() {
        return label;
    }

    @Override
    public void setRemoteViewInfo(Pair<String, Integer> mRemoteViewInfo) {
        this.label = mRemoteViewInfo;
    }

    @Override
    public int getVisibility() {
        return notificationId;
    }

    @Override
    public void setVisibility(int visibility) {
        // The field serves getVisibility on this instance, while saveNotificationId writes the
        // value to preferences, where getNotificationId reads it.
        this.notificationId = visibility;
        saveNotificationId(visibility);
    }

    @Override
    public SparseArrayCompat<Integer> getExtraIntValues() {
        return extraIntValues;
    }

    @Override
    public void setTextColor(int key, int value) {
        extraIntValues.put(key, value);
    }

    @Override
    public Pair<Integer, Bitmap> getLargeIcon() {
        return largeIcon;
    }

    @Override
    public void setImage(Pair<Integer, Bitmap> mLargeIcon) {
        this.largeIcon = mLargeIcon;
    }

    @Override
    public Pair<Integer, Integer> getRootViewInfo() {
        return size;
    }

    @Override
    public void setRootViewInfo(Pair<Integer, Integer> mRootViewInfo) {
        this.size = mRootViewInfo;
    }

    @Override
    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    @Override
    public void setContentIntent(PendingIntent mContentIntent) {
        this.contentIntent = mContentIntent;
    }

    @Override
    public PendingIntent getActionIntent() {
        return actionIntent;
    }

    @Override
    public void setButtonIntent(PendingIntent mActionIntent) {
        this.actionIntent = mActionIntent;
    }

    @Override
    public int getDisplayType() {
        return displayType;
    }

    @Override
    public void setStyleId(int mDisplayType) {
        this.displayType = mDisplayType;
    }

    @Override
    public Intent getTopClickIntent() {
        return clickIntent;
    }

    @Override
    public void setTopClickIntent(Intent clickIntent) {
        this.clickIntent = clickIntent;
    }

    private void saveNotificationId(int visibility) {
        PrefUtil.put(NOTIFICATION_ID, visibility);
    }

    /**
     * Preference key shared by saveNotificationId and getNotificationId; renaming it leaves values
     * saved under the old key unread.
     */
    private final static String NOTIFICATION_ID = "key_notification_id";
    @Override
    public PendingIntent getDeleteIntent() {
        return deleteIntent;
    }

    @Override
    public void setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
    }

    @Override
    public Intent getTopDownloadIntent() {
        return topDownloadIntent;
    }

    @Override
    public void setTopDownloadIntent(Intent topDownloadIntent) {
        this.topDownloadIntent = topDownloadIntent;
    }
}
