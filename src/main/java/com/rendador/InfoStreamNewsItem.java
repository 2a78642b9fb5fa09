/*
 * Carries one news entry. bindData copies the topic, images, link, report URL lists and UA flag
 * from an InfoStreamItemData. The presenter then adds the slot number to the report URLs and sets
 * the click event name.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.model.InfoStreamImageInfo;
import com.melrevik.data.model.InfoStreamItemData;

import java.util.ArrayList;

public class InfoStreamNewsItem {
    public String topic;
    public String infoType;
    public ArrayList<InfoStreamImageInfo> miniImages;
    public String url;
    public final Byte defaultFlag = 1;
    public ArrayList<String> clickReports;
    public ArrayList<String> showReports;
    public int changeUa;
    public boolean clicked = false;
    public String newsClickEventName;

    public InfoStreamNewsItem bindData(@NonNull InfoStreamItemData data) {
        if (data != null) {
            topic = data.topic;
            miniImages = data.miniimg;
            infoType = data.infotype;
            url = data.url;
            clickReports = data.clickrep;
            showReports = data.showrep;
            changeUa = data.changeUa;
        }
        return this;
    }

    /**
     * Only changeUa == 1 counts as true; reportNewsShow copies the result into the reporter's
     * needUserAgent.
     */
    public boolean isChangeUa() {
        return changeUa == 1;
    }
}
