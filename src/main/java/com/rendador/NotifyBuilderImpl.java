/*
 * Holds the mutable content of one notification: four SparseArrayCompat tables keyed by view or
 * attribute resource id, two PendingIntents, the layout and root-view pairs, a string and a
 * visibility value. Every getter returns the live object, so NotifyDataImpl.copyFrom shares these
 * tables with the builder rather than copying them. Putting a value under an id already present
 * replaces the earlier value. No method here clears anything, so an instance used for several
 * builds keeps every entry that a later build does not overwrite.
 */
package com.rendador;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

public class NotifyBuilderImpl implements NotifyBuilder {

    private SparseArrayCompat<Integer> intValues = new SparseArrayCompat<>(5);
    private SparseArrayCompat<String> textValues = new SparseArrayCompat<>(4);
    private SparseArrayCompat<Bitmap> bitmapValues = new SparseArrayCompat<>(7);
    private SparseArrayCompat<Integer> attrValues = new SparseArrayCompat<>(4);
    private PendingIntent clickIntent;
    private PendingIntent updateIntent;
    private String iconPackageName;
    /**
     * UpdateNotifier puts a package name first and a layout resource id second.
     */
    private Pair<String,Integer> remoteViewInfo;
    /**
     * UpdateNotifier stores (R.id.notification_root, -1) here.
     */
    private Pair<Integer,Integer> rootViewInfo;
    /**
     * Stays 0, which is View.VISIBLE, until setVisibility is called.
     */
    private int visibility;

    /**
     * Package-private, so code outside com.rendador obtains instances through
     * NotifyBuilderFactory.create().
     */
    NotifyBuilderImpl(){}


    @Override
    public SparseArrayCompat<Integer> getIntValues() {
        return intValues;
    }

    @Override
    public void putIntValue(int resId, int value) {
        intValues.put(resId,value);
    }

    @Override
    public SparseArrayCompat<String> getTextValues() {
        return textValues;
    }

    @Override
    public void putTextValue(int resId, String text) {
        textValues.put(resId,text);
    }

    @Override
    public SparseArrayCompat<Bitmap> getBitmapValues() {
        return bitmapValues;
    }

    @Override
    public void putBitmapValue(int resId, Bitmap bitmap) {
        bitmapValues.put(resId,bitmap);
    }

    @Override
    public PendingIntent getClickIntent() {
        return clickIntent;
    }

    @Override
    public void setClickIntent(PendingIntent pendingIntent) {
        this.clickIntent = pendingIntent;
    }

    @Override
    public PendingIntent getUpdateIntent() {
        return updateIntent;
    }

    @Override
    public void setUpdateIntent(PendingIntent pendingIntent) {
        this.updateIntent = pendingIntent;
    }

    @Override
    public SparseArrayCompat<Integer> getAttrValues() {
        return attrValues;
    }

    @Override
    public void putAttrValue(int attrId, int value) {
        attrValues.put(attrId,value);
    }

    @Override
    public Pair<Integer, Integer> getRootViewInfo() {
        return rootViewInfo;
    }

    @Override
    public void setRootViewInfo(Pair<Integer, Integer> info) {
        this.rootViewInfo = info;
    }

    @Override
    public String getIconPackageName() {
        return iconPackageName;
    }

    @Override
    public void setIconPackageName(String iconPackageName) {
        this.iconPackageName = iconPackageName;
    }

    @Override
    public Pair<String, Integer> getRemoteViewInfo() {
        return remoteViewInfo;
    }

    @Override
    public void setRemoteViewInfo(Pair<String, Integer> info) {
        this.remoteViewInfo = info;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

}
