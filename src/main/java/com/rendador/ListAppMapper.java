package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.bean.PageListBean;

/**
 * Turns a page of app entities from the server into a page of apps.
 */
public class ListAppMapper {

    public AppListResponse convert(PageListBean<ListAppEntity> source) {
        AppListResponse result = new AppListResponse();
        if (source != null) {
            result.items = new AppConverter.Builder().convert(source.getList());
            result.page = source.getPage();
        }
        return result;
    }
}
