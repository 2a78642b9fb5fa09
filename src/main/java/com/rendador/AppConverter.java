package com.rendador;

import com.google.gson.Gson;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.AppListDatas;
import com.melrevik.data.model.PageApp;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a list of server entities of type T into apps.
 */
public interface AppConverter<T> {

    /**
     * @return the apps in order, null entries skipped; null for a null source.
     */
    ArrayList<App> convert(List<T> source);

    /**
     * @return the app, or null for a null entity.
     */
    App convert(T entity);

    /**
     * Converter of list app entities.
     */
    class Builder implements AppConverter<ListAppEntity> {

        /**
         * @return the app, or null for a null entity.
         */
        public App build(ListAppEntity entity) {
            return new AppConverter2().convert(entity);
        }

        @Override
        public App convert(ListAppEntity entity) {
            return build(entity);
        }

        /**
         * Same as {@link #convert(List)}.
         */
        public ArrayList<App> build(List<ListAppEntity> source) {
            return convert(source);
        }

        @Override
        public ArrayList<App> convert(List<ListAppEntity> source) {
            if (source == null) {
                return null;
            }
            ArrayList<App> apps = new ArrayList<>();
            for (ListAppEntity entity : source) {
                App app = build(entity);
                if (app != null) {
                    apps.add(app);
                }
            }
            return apps;
        }

        /**
         * Converts a page of list app entities into the legacy list holder, keeping the JSON of
         * the converted page beside it. A response without data gives an empty holder.
         */
        public AppListDatas convert(PageListResponse<ListAppEntity> response) {
            AppListDatas datas = new AppListDatas();
            if (response != null) {
                PageListBean<ListAppEntity> data = response.getData();
                if (data != null) {
                    PageApp page = new PageApp();
                    page.pageBean = data.getPage();
                    page.list = convert(data.getList());
                    datas.bufferApps = page;
                    datas.pageAppString = new Gson().toJson(page);
                }
            }
            return datas;
        }
    }
}
