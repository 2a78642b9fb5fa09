/*
 * Carries one app-ad entry of the news stream. bindData copies an InfoStreamItemData record's
 * fields, and the presenter then fills in the event names, target activity and launch extras. An
 * installed app is represented by an unbound empty instance, which buildItems later replaces or
 * removes.
 */
package com.rendador;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melrevik.data.model.InfoStreamImageInfo;
import com.melrevik.data.model.InfoStreamItemData;

import java.util.ArrayList;

public class InfoStreamAppItem {
    public String logoUrl;
    public String topic;
    public ArrayList<InfoStreamImageInfo> miniImages;
    public String adDesc;
    public String btnDesc;
    public String version;
    public int versionCode;
    public String softId;
    public String downloadUrl;
    public String softName;
    public int zsSoft;
    public int sourceFrom;
    public String adUrl;
    public String packageName;
    public Class<?> targetActivity;
    public String extraInfo;
    public int typeId;
    public int categoryId;
    public String categoryTitle;
    public String clickEventName;
    public String downloadEventName;

    /**
     * Default code. buildItems replaces it when getNewsFromWhere returns something other than
     * Integer.MIN_VALUE, and copies it into the extras as from_where.
     */
    public int fromWhereCode = 87;
    public Bundle extras;

    /**
     * Null data leaves every field untouched. Returning this allows new
     * InfoStreamAppItem().bindData(data) in one expression.
     */
    public InfoStreamAppItem bindData(@NonNull InfoStreamItemData data) {
        if (data != null) {
            logoUrl = data.softlogo;
            topic = data.topic;
            miniImages = data.miniimg;
            adDesc = data.adDesc;
            btnDesc = data.btnDesc;
            softId = data.softId;
            downloadUrl = data.sUrl;
            packageName = data.packageName;
            softName = data.sName;
            zsSoft = data.zsSoft;
            sourceFrom = data.sourceFrom;
            adUrl = data.adUrl;
            extraInfo = data.extraInfo;
            typeId = data.typeId;
            categoryId = data.cateId;
            categoryTitle = data.cateTitle;
            version = data.version;
            versionCode = data.versionCode;
        }
        return this;
    }
}
