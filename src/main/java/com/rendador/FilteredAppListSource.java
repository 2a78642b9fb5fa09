package com.rendador;

import com.melrevik.data.model.App;

import java.util.List;

import rx.Observable;

/**
 * Returns a cold Observable that requests one filtered page each time it is subscribed.
 */
public interface FilteredAppListSource {
    /**
     * 根据分类和标签，获取应用列表
     *
     * @param keyword      关键词
     * @param categoryId   分类id
     * @param tag          标签
     * @param page         第几页
     * @param pageSize     每页个数
     * @param sortType     排序方式
     */
    Observable<List<App>> fetchAppListWithFilter(String keyword, String categoryId, String tag, int page, int pageSize, int sortType);
}
