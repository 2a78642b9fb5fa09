/*
 * Singleton repository that fetches ad entities from the store that AdRepositoryProvider creates,
 * then converts each emitted AdDataEntity into an AdDataModel with PageDataMapper.
 */
package com.rendador;

import com.melrevik.ui.navigation.entity.AdDataEntity;
import com.melrevik.ui.navigation.entity.mapper.PageDataMapper;
import com.melrevik.ui.navigation.model.AdDataModel;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class AdRepository implements Repository {
    private final AdRepositoryProvider dataStore;
    private final PageDataMapper mapper;

    @Inject
    public AdRepository(AdRepositoryProvider dataStore, PageDataMapper mapper) {
        this.dataStore = dataStore;
        this.mapper = mapper;
    }

    @Override
    public Observable<AdDataModel> fetchAdModels(int adType) {
        // A new store is obtained on every fetch, and mapping runs once per emitted item through
        // mapFunc.
        return dataStore.createRepository().fetchAdModels(adType).map(mapFunc);
    }

    /**
     * Reads the mapper field when called, not when created, so it sees the value the constructor
     * assigned.
     */
    private final Func1<AdDataEntity, AdDataModel> mapFunc = new Func1<AdDataEntity, AdDataModel>() {
        @Override
        public AdDataModel call(AdDataEntity dataEntity) {
            return mapper.transform(dataEntity);
        }
    };
}
