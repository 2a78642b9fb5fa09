package com.rendador;

import com.melrevik.data.http.model.AbsListAppEntity;
import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.http.model.UpdateAppEntity;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.http.model.TagEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.ui.search.entity.SearchAppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's app entities into {@link App}s. Fields only list, search and detail entities
 * carry are copied when the entity is of that kind.
 */
public class AppConverter2 {

    /**
     * @return the app, or null for a null entity.
     */
    public App convert(AbsListAppEntity entity) {
        if (entity == null) {
            return null;
        }
        App app = new App();
        app.sid = entity.sid;
        app.title = entity.title;
        app.packageName = entity.packageName;
        app.icon = entity.icon;
        app.url = entity.url;
        app.version = entity.version;
        app.versionCode = entity.versionCode;
        app.fileSize = entity.fileSize;
        app.fileLength = entity.fileLength;
        app.totalDowns = entity.totalDown;
        app.type_id = entity.typeId;
        app.category_id = entity.cateId;
        app.category_title = entity.cateName;
        app.oneword = entity.oneword;
        app.mark = entity.mark;
        app.sysIng = entity.sysIng;
        app.minSDK = entity.minSDK;
        app.certMd5 = entity.certMd5;
        app.imgInfo = entity.imgInfo;
        app.smallimgInfo = entity.smallimgInfo;
        app.isRecom = entity.isRecom;
        app.zsSoft = entity.zsSoft;
        if (entity instanceof ListAppEntity) {
            ListAppEntity listEntity = (ListAppEntity) entity;
            app.gifLogo = listEntity.gifLogo;
            app.sLabel = listEntity.sLabel;
            app.recomIco = listEntity.recomIco;
            app.giftTotal = listEntity.giftTotal;
            app.actUrl = listEntity.actUrl;
            app.adUrl = listEntity.adUrl;
            app.sourceFrom = listEntity.sourceFrom;
            app.extraInfo = listEntity.extraInfo;
            app.onlineTime = listEntity.onlineTime;
            app.publicDate = listEntity.onlineTime;
            app.actTitle = listEntity.actTitle;
            app.actType = listEntity.actType;
        }
        if (entity instanceof SearchAppEntity) {
            app.mCoupons = ((SearchAppEntity) entity).coupons;
        }
        if (entity instanceof UpdateAppEntity) {
            app.updateLog = ((UpdateAppEntity) entity).updateLog;
            app.isTop = ((UpdateAppEntity) entity).isTop;
        }
        if (entity instanceof DetailAppEntity) {
            DetailAppEntity detail = (DetailAppEntity) entity;
            app.updateLog = detail.updateLog;
            app.tagList = convertTags(detail.tagList);
            app.summary = detail.summary;
            app.author = detail.author;
            app.language = detail.language;
            app.permissionUrl = detail.permissionUrl;
            app.historyTotal = detail.historyTotal;
            app.bigimgInfo = detail.bigImg;
            app.safe = detail.safe;
            app.ad = detail.ad;
            app.charge = detail.charge;
        }
        return app;
    }

    /**
     * Converts each entity in order; null entities are skipped.
     *
     * @return the apps, or null for a null list.
     */
    public List<App> convert(List<? extends AbsListAppEntity> entities) {
        if (entities == null) {
            return null;
        }
        List<App> apps = new ArrayList<>();
        for (AbsListAppEntity entity : entities) {
            App app = convert(entity);
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }

    private List<ClassifyTag> convertTags(List<TagEntity> tags) {
        if (tags == null) {
            return null;
        }
        List<ClassifyTag> result = new ArrayList<>();
        for (TagEntity tag : tags) {
            if (tag != null) {
                ClassifyTag classifyTag = new ClassifyTag();
                classifyTag.tag = tag.tagName;
                classifyTag.tagId = tag.tagId;
                result.add(classifyTag);
            }
        }
        return result;
    }
}
