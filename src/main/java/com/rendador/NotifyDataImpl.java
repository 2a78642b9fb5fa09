/*
 * Takes a notification's content from a NotifyBuilder and keeps a last-shown timestamp in a
 * private SharedPreferences file. build delegates to copyFrom, which takes over the builder's
 * table references, so later changes to that builder show through. isNeverShown holds until
 * markShown first writes the time, and isExpired turns true again once more than three days have
 * passed.
 */
package com.rendador;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.melrevik.os.AppContext;

public class NotifyDataImpl implements NotifyData{

    private SparseArrayCompat<Integer> intValues = new SparseArrayCompat<>(5);
    private SparseArrayCompat<String> textValues = new SparseArrayCompat<>(4);
    private SparseArrayCompat<Bitmap> bitmapValues = new SparseArrayCompat<>(7);
    private SparseArrayCompat<Integer> attrValues = new SparseArrayCompat<>(4);
    private PendingIntent clickIntent;
    private PendingIntent updateIntent;
    private String iconPackageName;
    private Pair<String,Integer> remoteViewInfo;
    private Pair<Integer,Integer> rootViewInfo;
    private int visibility;
    /**
     * Opened in the constructor, so AppContext.getInstance() must already be usable when an
     * instance is created; every instance reads and writes the same file and key.
     */
    private SharedPreferences prefs ;
    public static String PREF_NAME = "sp_update_notify";
    public static String KEY_NOTIFY = "key_notify";

    public NotifyDataImpl(){
        prefs = AppContext.getInstance().getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
    }

    @Override
    public NotifyData build(NotifyBuilder builder) {
        return copyFrom(builder);
    }

    @Override
    public SparseArrayCompat<Integer> getIntValues() {
        return intValues;
    }

    @Override
    public SparseArrayCompat<String> getTextValues() {
        return textValues;
    }

    @Override
    public SparseArrayCompat<Bitmap> getBitmapValues() {
        return bitmapValues;
    }

    @Override
    public PendingIntent getClickIntent() {
        return clickIntent;
    }

    @Override
    public PendingIntent getUpdateIntent() {
        return updateIntent;
    }

    @Override
    public String getIconPackageName() {
        return iconPackageName;
    }

    @Override
    public Pair<String, Integer> getRemoteViewInfo() {
        return remoteViewInfo;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public SparseArrayCompat<Integer> getAttrValues() {
        return attrValues;
    }

    @Override
    public Pair<Integer, Integer> getRootViewInfo() {
        return rootViewInfo;
    }

    /**
     * Returns this after taking the builder's references, so repeated builds hand back the same
     * object; a null builder returns null and leaves the fields as they were.
     */
    public NotifyDataImpl copyFrom(NotifyBuilder builder) {
        if (builder != null){
            this.intValues = builder.getIntValues();
            this.textValues = builder.getTextValues();
            this.bitmapValues = builder.getBitmapValues();
            this.clickIntent = builder.getClickIntent();
            this.updateIntent = builder.getUpdateIntent();
            this.iconPackageName = builder.getIconPackageName();
            this.remoteViewInfo = builder.getRemoteViewInfo();
            this.visibility = builder.getVisibility();
            this.attrValues = builder.getAttrValues();
            this.rootViewInfo = builder.getRootViewInfo();
            return this;
        }
        return null;
    }

    @Override
    public boolean isExpired() {
        // A missing key reads as -1, meaning no show has been recorded.
        long time = prefs.getLong(KEY_NOTIFY,-1);
        if (time < 0){
            return true;
        }else if (time > 0) {
            // Worked example: the limit is 3*24*3600*1000 = 259,200,000 ms, which fits in an int;
            // for a show at T the check is false at T+259,200,000 and true from T+259,200,001.
            long currentTime = System.currentTimeMillis();
            // 如果时间大于三天，操作过期
            return (currentTime - time) > 3 * 24 * 3600 * 1000;
        }else{
            // time = 0
            return false;
        }
    }

    @Override
    public boolean isNeverShown() {
        // Only a missing key counts; any stored value, zero included, means shown.
        long time = prefs.getLong(KEY_NOTIFY,-1);
        if (time < 0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void markShown() {
        // apply() updates the in-memory preferences at once and writes the file later, so a
        // following isExpired or isNeverShown in this process already sees the new time.
        prefs.edit().putLong(KEY_NOTIFY,System.currentTimeMillis()).apply();
    }
}
