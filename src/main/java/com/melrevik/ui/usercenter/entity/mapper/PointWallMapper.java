/*
 * Converts a PointWallEntity into a PointWall model by copying bannerUrl and jifenLimit, then
 * turning each app entity into a PointWallApp whose app field comes from AppConverter2.
 */
package com.melrevik.ui.usercenter.entity.mapper;

import com.melrevik.ui.usercenter.entity.PointWallAppEntity;
import com.melrevik.ui.usercenter.entity.PointWallEntity;
import com.melrevik.ui.usercenter.model.PointWall;
import com.melrevik.ui.usercenter.model.PointWallApp;
import com.rendador.AppConverter2;

import java.util.ArrayList;
import java.util.List;

public class PointWallMapper {

    private PointWallApp toAppModel(PointWallAppEntity appEntity) {
        if (appEntity == null) {
            return null;
        }
        PointWallApp app = new PointWallApp();
        app.points = appEntity.jifen;
        app.app = new AppConverter2().convert(appEntity);
        return app;
    }

    public PointWall toModel(PointWallEntity entity) {
        if (entity == null) {
            return null;
        }
        PointWall model = new PointWall();
        model.bannerUrl = entity.bannerUrl;
        model.jifenLimit = entity.jifenLimit;
        List<PointWallAppEntity> entities = entity.list;

        // A null or empty entity list leaves model.list unset, so callers may see null instead of
        // an empty list.
        if (entities != null && !entities.isEmpty()) {
            List<PointWallApp> apps = new ArrayList<PointWallApp>();
            for (PointWallAppEntity appEntity : entities) {
                PointWallApp app = toAppModel(appEntity);
                // Only null entries yield null here, and they are skipped, so apps can be shorter
                // than the source list.
                if (app == null) {
                    continue;
                }
                apps.add(app);
            }
            model.list = apps;
        }
        return model;
    }
}
