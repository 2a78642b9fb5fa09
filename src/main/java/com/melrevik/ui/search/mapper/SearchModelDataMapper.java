/*
 * Wraps search data into view models. The hot-recommendation entity and the history word list are
 * each placed into a new model object by reference, without copying or filtering.
 */
package com.melrevik.ui.search.mapper;

import android.support.annotation.NonNull;

import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.HistoryWordModel;
import com.melrevik.ui.search.model.HotRecommendWordModel;

import java.util.List;

import javax.inject.Inject;

public class SearchModelDataMapper {
    @Inject
    public SearchModelDataMapper() {
    }

    public HotRecommendWordModel toHotRecommendModel(@NonNull HotRecommendEntity hotEntity) {
        HotRecommendWordModel model = new HotRecommendWordModel();
        model.hotRecommendWords = hotEntity;
        return model;
    }

    /**
     * The list is stored as is, so later changes to it show through the model.
     */
    public HistoryWordModel toHistoryWordModel(@NonNull List<HistoryWord> historyWord) {
        HistoryWordModel model = new HistoryWordModel();
        model.words = historyWord;
        return model;
    }
}
