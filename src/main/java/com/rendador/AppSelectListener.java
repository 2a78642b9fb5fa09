package com.rendador;

import com.melrevik.data.model.App;

/**
 * Callbacks for selecting an app and for a refresh request.
 */
public interface AppSelectListener {

    /**
     * 选中某一项时的监听回调
     *
     * @param model 被选中的项目
     */
    void onAppSelected(App model);

    /**
     * 刷新监听回调
     */
    void onRefresh();
}
