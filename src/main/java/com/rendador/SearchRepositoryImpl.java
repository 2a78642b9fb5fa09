/*
 * Implements the search repository on top of data sources chosen by AccessTypeFactory and turns
 * their raw entities into UI models. Hot recommendations come from the source returned by
 * create(true), and every other call goes to createDefault(). History, saving and the floating
 * activity are passed through unchanged. Two Func1 fields map the rest: the suggestion mapper
 * builds a mixed item list headed by a related-subject card, app entries or hot words, and the
 * result mapper builds a list led by a notice and filtered against installed and blocked packages.
 * Related-subject cards use shouldSkipApp to drop apps that cannot be offered.
 */
package com.rendador;

import android.os.Build;
import android.text.TextUtils;

import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.App;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.RelatedSubjectInfoEntity;
import com.melrevik.ui.search.entity.SearchAppEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchResultEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.search.mapper.SearchResultMapper;
import com.melrevik.ui.search.model.DefaultNoticeModel;
import com.melrevik.ui.search.model.HistoryWord;
import com.melrevik.ui.search.model.HotSearchWordModel;
import com.melrevik.ui.search.model.OffAppNoticeModel;
import com.melrevik.ui.search.model.RelatedSubjectInfo;
import com.melrevik.ui.search.model.SearchResultModel;
import com.melrevik.ui.search.model.SearchSuggestionResult;
import com.melrevik.ui.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class SearchRepositoryImpl implements SearchRepository {
    /**
     * The factory is asked on every call, so each operation uses whatever data source it returns
     * at that moment.
     */
    private final AccessTypeFactory accessTypeFactory;

    @Inject
    public SearchRepositoryImpl(AccessTypeFactory accessTypeFactory) {
        this.accessTypeFactory = accessTypeFactory;
    }

    @Override
    public Observable<HotRecommendEntity> getHotRecommend() {
        return accessTypeFactory.create(true).getHotRecommend();
    }

    @Override
    public Observable<List<HistoryWord>> getHistoryWords() {
        return accessTypeFactory.createDefault().getHistoryWords();
    }

    @Override
    public Observable<SearchSuggestionResult> getSuggestions(String query) {
        return accessTypeFactory.createDefault().getSuggestions(query).map(suggestionMapper);
    }

    private final Func1<SearchSuggestionListEntity, SearchSuggestionResult> suggestionMapper
            = new Func1<SearchSuggestionListEntity, SearchSuggestionResult>() {
        @Override
        public SearchSuggestionResult call(SearchSuggestionListEntity entity) {
            SearchSuggestionResult result = new SearchSuggestionResult();
            // The list is typed as Object because it mixes RelatedSubjectInfo, App,
            // HotSearchWordModel and Suggestion entries.
            List<Object> items = new ArrayList<>();

            // A null entity yields the new result with neither its keyword nor its items set.
            if (entity != null) {
                result.setKeyword(entity.keyword);

                // At most one header block is added, chosen in this order: the related-subject
                // card, then the plain soft apps, then hot words. A non-null soft list, even an
                // empty one, wins over hot words, so hot words appear only when soft is null.
                RelatedSubjectInfo relatedSubject = buildRelatedSubject(entity);
                if (relatedSubject != null) {
                    items.add(relatedSubject);
                } else if (entity.soft != null) {
                    AppConverter2 converter = new AppConverter2();
                    for (SearchAppEntity soft : entity.soft) {
                        App appDetailInfo = converter.convert(soft);
                        // Flags each App as shown inside suggestions, as buildRelatedSubject also
                        // does.
                        appDetailInfo.inSearchSuggestion = true;
                        items.add(appDetailInfo);
                    }
                } else if (entity.hotWords != null) {
                    HotSearchWordModel model = new HotSearchWordModel();
                    model.hotWords = entity.hotWords;
                    items.add(model);
                }

                // Text suggestions follow the header block in their given order, with null or
                // empty words dropped. For example, soft with 3 apps, no related subject and the
                // list ["chess", "", "chess online"] gives 3 App items followed by 2 Suggestion
                // items.
                List<String> list = entity.getList();
                if (list != null) {
                    for (String word : list) {
                        if (!TextUtils.isEmpty(word)) {
                            Suggestion suggestion = new Suggestion();
                            suggestion.item = word;
                            items.add(suggestion);
                        }
                    }
                }

                result.setItems(items);
            }
            return result;
        }
    };

    @Override
    public Observable<SearchResultModel> search(AbsPageCall<SearchListEntity> params) {
        // Each page response is turned into a SearchResultModel by searchResultMapper.
        return accessTypeFactory.createDefault().search(params).map(searchResultMapper);

    }

    /**
     * Builds the card only when the entity has at least one soft app and a related subject with a
     * non-empty soft list. Otherwise it returns null, and the suggestion mapper falls back to
     * plain apps or hot words.
     */
    private RelatedSubjectInfo buildRelatedSubject(SearchSuggestionListEntity searchSuggestionListEntity) {
        if (searchSuggestionListEntity == null) {
            return null;
        }

        List<SearchAppEntity> suggestions = searchSuggestionListEntity.soft;
        if (suggestions == null || suggestions.isEmpty()) {
            return null;
        }

        RelatedSubjectInfoEntity relatedSubjectInfo = searchSuggestionListEntity.relatedSubjectInfo;
        if (relatedSubjectInfo == null) {
            return null;
        }

        List<SearchAppEntity> list = relatedSubjectInfo.getSoftList();
        if (list == null || list.isEmpty()) {
            return null;
        }

        // The first soft app is placed ahead of the subject's apps, so 3 subject apps give the
        // card 4 candidates.
        list.add(0, suggestions.get(0));

        List<App> appDetailInfoList = new ArrayList<>();
        AppConverter2 converter = new AppConverter2();
        for (SearchAppEntity soft : list) {
            App appDetailInfo = converter.convert(soft);
            appDetailInfo.inSearchSuggestion = true;
            appDetailInfoList.add(appDetailInfo);
        }

        // A null or empty pick means no card is built.
        List<App> displayApps = pickDisplayApps(appDetailInfoList);
        if (displayApps == null || displayApps.isEmpty()) {
            return null;
        }
        return new RelatedSubjectInfo(relatedSubjectInfo.getSubjectName(), displayApps);
    }

    /**
     * Returns null when the first app is skipped or when fewer than two apps survive filtering.
     * Otherwise it returns a prefix of the kept apps.
     */
    private List<App> pickDisplayApps(List<App> apps) {
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getInstance());
        DownloadManager2 downloadManager = DownloadManager2.getInstance();

        // The first app, which is the leading soft suggestion when called from
        // buildRelatedSubject, must itself be showable, or the whole card is abandoned.
        if (shouldSkipApp(dataCenter, downloadManager, apps.get(0))) {
            return null;
        }

        List<App> display = new ArrayList<>();
        for (App app : apps) {
            if (shouldSkipApp(dataCenter, downloadManager, app)) {
                continue;
            }
            display.add(app);
        }

        // show 2, 4 or 8 apps depending on how many remain
        int displayCount = display.size();
        // For example, 1 kept app gives null, 3 give the first 2, 5 give the first 4 and 10 give
        // the first 8. The returned sublists are views backed by display.
        if (displayCount <= 1) {
            return null;
        } else if (displayCount < 4) {
            return display.subList(0, 2);
        } else if (displayCount < 8) {
            return display.subList(0, 4);
        } else {
            return display.subList(0, 8);
        }
    }

    /**
     * Returns true for anything that cannot be offered: null inputs, a missing package name or
     * download URL, an installed package, or an existing download task in any status other than
     * the kept one.
     */
    private boolean shouldSkipApp(DataCenter dataCenter, DownloadManager2 downloadManager,
                                  App app) {
        if (dataCenter == null || downloadManager == null || app == null) {
            return true;
        }

        String packageName = app.packageName;
        String downloadUrl = app.url;
        // For example, an app with minSDK 26 is skipped on a device running API level 24.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(downloadUrl) ||
                app.minSDK > Build.VERSION.SDK_INT) {
            return true;
        }

        if (dataCenter.isInstalled(packageName)) {
            return true;
        }

        // only apps without a download task, or whose task has status 603, are kept
        DownloadTask downloadTask = downloadManager.getTask(downloadUrl);
        if (downloadTask != null && downloadTask.status != 603) {
            return true;
        }
        return false;
    }

    @Override
    public Observable<Void> saveHistory(String query) {
        return accessTypeFactory.createDefault().saveHistory(query);
    }

    @Override
    public Observable<ActItem> getFloatAct() {
        return accessTypeFactory.createDefault().getFloatAct();
    }

    private final Func1<AbsPageListResponse<SearchListEntity>, SearchResultModel> searchResultMapper
            = new Func1<AbsPageListResponse<SearchListEntity>, SearchResultModel>() {

        @Override
        public SearchResultModel call(AbsPageListResponse<SearchListEntity> response) {
            SearchResultModel resultModel = new SearchResultModel();
            List<Object> listData = new ArrayList<>();
            // SearchResultMapper converts the page response into a SearchResultEntity, and that
            // entity's fields decide the layout built below.
            SearchResultEntity searchResultEntity = new SearchResultMapper().transform(response);
            // When the mapper returns null, the model comes back without recommendSearchWords or
            // listData being set.
            if (searchResultEntity == null)
                return resultModel;
            resultModel.recommendSearchWords = searchResultEntity.word;
            DataCenter dataCenter = DataCenter.getInstance(AppContext.getInstance());
            // When listRise has entries, the list starts with a notice, either the off-app notice
            // text when present or a default notice. Rise apps that are neither installed nor
            // blocked follow it, and the regular list and ad fields are not used.
            if (searchResultEntity.listRise.size() > 0) {
                resultModel.riseEmpty = false;
                if (!TextUtils.isEmpty(searchResultEntity.offAppNotice)) {
                    listData.add(new OffAppNoticeModel(searchResultEntity.offAppNotice));
                } else {
                    listData.add(new DefaultNoticeModel());
                }
                for (App app : searchResultEntity.listRise) {
                    if (!dataCenter.getPackageFilter().isInstalledPackage(app.packageName)
                            && !dataCenter.getPackageFilter().isBlockedPackage(app.packageName))
                        listData.add(app);
                }
            } else {
                // Otherwise the off-app notice appears only when its text is non-empty, and the
                // regular list follows without filtering. The ad position and ad list are copied,
                // and mShowAdMark is true only when supScript equals 1.
                resultModel.riseEmpty = true;
                if (!TextUtils.isEmpty(searchResultEntity.offAppNotice)) {
                    listData.add(new OffAppNoticeModel(searchResultEntity.offAppNotice));
                }
                if (searchResultEntity.list != null) {
                    listData.addAll(searchResultEntity.list);
                }
                resultModel.mAdPosition = searchResultEntity.adPosition;
                resultModel.mShowAdMark = searchResultEntity.supScript == 1;
                resultModel.mAdList = searchResultEntity.adList;
            }
            resultModel.listData = listData;
            return resultModel;
        }
    };

}
