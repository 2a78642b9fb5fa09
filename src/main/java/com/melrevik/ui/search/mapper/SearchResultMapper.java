/*
 * Converts a paged search response into a SearchResultEntity. Both app lists become App objects
 * through AppConverter2, and the search word is copied over. The off-app notice is kept only for
 * the first page, and ads are rebuilt with converted apps. A null response yields null, while a
 * null payload yields an empty entity.
 */
package com.melrevik.ui.search.mapper;

import android.annotation.SuppressLint;

import com.melrevik.data.model.App;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.ui.search.entity.SearchAppEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchResultEntity;
import com.rendador.AppConverter2;

import java.util.ArrayList;
import java.util.List;

public class SearchResultMapper {
    @SuppressLint("NULL_DEREFERENCE")
    public SearchResultEntity transform(AbsPageListResponse<SearchListEntity> response) {
        return response != null ? transform(response.getData()) : null;
    }

    private SearchResultEntity transform(SearchListEntity result) {
        SearchResultEntity model = new SearchResultEntity();
        if (result != null) {
            model.list = toAppList(result.getList());
            model.listRise = toAppList(result.soft);
            model.word = result.word;
            // A missing page object counts as the first page; with nowPage 2 the notice stays
            // unset.
            if (result.getPage() == null || (result.getPage() != null && result.getPage().getNowPage() == 1)) {
                model.offAppNotice = result.offAppNotice;
            }
            // Ads are taken only when the position is positive and a list is present; otherwise
            // adPosition, supScript and adList keep the entity's defaults.
            if (result.adPosition > 0 && result.adList != null) {
                model.adPosition = result.adPosition;
                model.supScript = result.supScript;
                List<RecommendAd> adList = new ArrayList<>();
                for (RecommendAd ad : result.adList) {
                    // Ads lacking material or app info are dropped, so adList can be shorter than
                    // the source list or empty.
                    if (!(ad == null || ad.materialInfo == null || ad.appInfo == null)) {
                        RecommendAd recommendAd = new RecommendAd();
                        recommendAd.materialInfo = ad.materialInfo;
                        recommendAd.mApp = toApp(ad.appInfo);
                        adList.add(recommendAd);
                    }
                }
                model.adList = adList;
            }
        }
        return model;
    }

    /**
     * Null input gives an empty list, never null, so list and listRise are always set once a
     * payload is present.
     */
    private ArrayList<App> toAppList(List<SearchAppEntity> list) {
        ArrayList<App> apps = new ArrayList<>();
        if (list != null) {
            for (SearchAppEntity searchApp : list) {
                apps.add(toApp(searchApp));
            }
        }
        return apps;
    }

    private App toApp(SearchAppEntity searchApp) {
        return new AppConverter2().convert(searchApp);
    }
}
