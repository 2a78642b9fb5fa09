/*
 * Response bean for search suggestions: the paged string list inherited from PageListBean, plus
 * hot words, the keyword, related subject info and matching apps, kept as public fields.
 */
package com.melrevik.ui.search.entity;

import android.support.annotation.Keep;

import com.melrevik.data.model.HotSearchWord;
import com.melrevik.library.http.bean.PageListBean;

import java.util.List;

public class SearchSuggestionListEntity extends PageListBean<String> {
    @Keep
    public List<HotSearchWord> hotWords;
    @Keep
    public String keyword;
    @Keep
    public RelatedSubjectInfoEntity relatedSubjectInfo;
    @Keep
    public List<SearchAppEntity> soft;
}
