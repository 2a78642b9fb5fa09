/*
 * Shared settings for topic expandable list adapters: statistic event names, an origin code and a
 * source type. Each is set through a package-private setter that returns the adapter, so calls can
 * be chained.
 */
package com.melrevik.ui.topic;

import android.widget.BaseExpandableListAdapter;

abstract class TopicAdapterBase extends BaseExpandableListAdapter {

    String clickStat;
    protected int fromWhere;
    /**
     * Stays -1 until set; TopicExpandableAdapter treats 5 as a push source.
     */
    protected int sourceType = -1;
    String downloadEvent,clickToEvent,downloadStat;

     TopicAdapterBase setClickStat(String clickStat) {
        this.clickStat = clickStat;
        return this;
    }

    TopicAdapterBase setDownloadEvent(String downloadEvent){
        this.downloadEvent = downloadEvent;
        return this;
    }

    TopicAdapterBase setClickToEvent(String clickToEvent){
        this.clickToEvent = clickToEvent;
        return this;
    }

    TopicAdapterBase setDownloadStat(String downloadStat){
        this.downloadStat = downloadStat;
        return this;
    }

     TopicAdapterBase setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
        return this;
    }

     TopicAdapterBase setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }
}
