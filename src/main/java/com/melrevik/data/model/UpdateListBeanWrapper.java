package com.melrevik.data.model;

import com.melrevik.data.http.model.UpdateListBean;
import com.melrevik.library.http.bean.Response;

/**
 * The last update-list response together with the time it was requested, as stored in the update
 * cache file.
 */
public class UpdateListBeanWrapper {

    private Response<UpdateListBean> updateListBean;

    private long requestTime;

    /**
     * True while this wrapper was served from the cache file in the current check. Not stored.
     */
    private transient boolean cache;

    public Response<UpdateListBean> getUpdateListBean() {
        return updateListBean;
    }

    public void setUpdateListBean(Response<UpdateListBean> updateListBean) {
        this.updateListBean = updateListBean;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
