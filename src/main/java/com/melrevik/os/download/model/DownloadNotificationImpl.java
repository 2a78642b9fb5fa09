/*
 * Implements DownloadNotification by keeping each NotifyView value in its own field and the text
 * and int values in two sparse arrays keyed by int. Each getter returns whatever its matching
 * setter last stored, or null or 0 if it was never set. The two array getters return the live
 * arrays themselves, so any change a caller makes to them is seen here.
 */
package com.melrevik.os.download.model;

import android.app.PendingIntent;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

public class DownloadNotificationImpl implements DownloadNotification {
    private PendingIntent contentIntent;
    private String title;
    private int progress;
    private Pair<Integer,Integer> sizePair;
    private Pair<String,Integer> actionPair;
    /**
     * Both arrays start with room for four entries and grow as needed; putting an existing key
     * replaces its value.
     */
    private SparseArrayCompat<CharSequence> texts = new SparseArrayCompat<>(4);
    private SparseArrayCompat<Integer> intValues = new SparseArrayCompat<>(4);

    DownloadNotificationImpl(){}

    @Override
    public SparseArrayCompat<CharSequence> getTexts() {
        return texts;
    }

    @Override
    public void putText(int key, CharSequence value) {
        texts.put(key,value);
    }

    @Override
    public SparseArrayCompat<Integer> getIntValues() {
        return intValues;
    }

    @Override
    public void putIntValue(int key, int value) {
        intValues.put(key, value);
    }

    @Override
    public Pair<String, Integer> getRemoteViewInfo() {
        return actionPair;
    }

    @Override
    public Pair<Integer, Integer> getRootViewInfo() {
        return sizePair;
    }

    @Override
    public PendingIntent getClickIntent() {
        return contentIntent;
    }

    @Override
    public String getIconPackageName(){
        // The title field holds only what setIconPackageName stored.
        return title;
    }

    @Override
    public int getVisibility() {
        // The progress field holds what setVisibility stored, and is 0 until then.
        return progress;
    }

    @Override
    public void setRootViewInfo(Pair<Integer, Integer> pair) {
        // The sizePair field backs getRootViewInfo, and actionPair backs getRemoteViewInfo.
        this.sizePair = pair;
    }

    @Override
    public void setClickIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    @Override
    public void setIconPackageName(String packageName) {
        this.title = packageName;
    }

    @Override
    public void setVisibility(int visibility) {
        this.progress = visibility;
    }

    @Override
    public void setRemoteViewInfo(Pair<String, Integer> nextAction) {
        this.actionPair = nextAction;
    }
}
