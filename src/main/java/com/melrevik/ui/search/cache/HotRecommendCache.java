/*
 * Contract for storing one hot-recommendation entity, reading it back as an Observable, and
 * checking whether it exists and has expired.
 */
package com.melrevik.ui.search.cache;

import com.melrevik.ui.search.entity.HotRecommendEntity;

import rx.Observable;

public interface HotRecommendCache {
    Observable<HotRecommendEntity> load();

    void save(HotRecommendEntity hotRecommendEntity);

    boolean exists();

    boolean isExpired();
}
