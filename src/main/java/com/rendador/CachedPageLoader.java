/*
 * Turns a paged HTTP request into an Observable that reads one page per subscription, with a
 * cached copy of the first page as a fallback. Subclasses supply the request, the parser and the
 * mapper, and load connects them through ResponseSourceFactory, which reads from either the
 * network or the cache. Page metadata, the request and a sticky cache flag are kept in fields. One
 * instance therefore serves one list, and successive loads walk through its pages in order.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.PagedCall;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;

import rx.Observable;
import rx.Subscriber;

public abstract class CachedPageLoader<
        DTO extends AppListResponse,
        PageList extends PageListBean<?>
        > implements PageLoader<DTO> {

    private ResponseSourceFactory cacheReader;
    /**
     * Page info from the last good result. Its context data is sent with the next load so paging
     * can continue.
     */
    private PageBean lastPage;
    private PagedCall pageRequest;
    protected String cacheKey;
    /**
     * Set once a page has been served from cache and never reset; every later read receives it.
     */
    private boolean usingCache = false;

    public CachedPageLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public Observable<DTO> load(final boolean refresh, final boolean cacheOnly) {

        // The request and the reader are built on the first load and then reused, so paging state
        // carries across calls.
        if (this.pageRequest == null) {
            this.pageRequest = createRequest();
        }

        if (this.cacheReader == null) {
            this.cacheReader = new ResponseSourceFactory();
        }

        // Nothing runs until something subscribes, and each subscription performs one read.
        return Observable.create(new Observable.OnSubscribe<DTO>() {
            @Override
            public void call(Subscriber<? super DTO> emitter) {
                String x = null;
                if (lastPage != null) {
                    x = lastPage.getContextData();
                }
                boolean isCacheMode = cacheOnly;
                String response = cacheReader.create(cacheOnly, cacheKey, pageRequest).load(refresh, usingCache, x);
                boolean isSuccess = false;

                PageListBean result = null;
                if (!TextUtils.isEmpty(response)) {
                    result = parseResponse(response);
                    // A page counts as a success only if the parsed bean has both a list and page
                    // info.
                    isSuccess = result != null && result.getList() != null && result.getPage() != null;
                }
                // In cache-only mode a miss is an error at once, with no second attempt.
                if (cacheOnly && !isSuccess) {
                    emitter.onError(new WebServiceConnectionException());
                    return;
                }
                // If a network read of page 1 fails and this is not a refresh, the cache is tried
                // instead. Later pages and refreshes simply fail.
                if (!isSuccess && !refresh) {
                    if (pageRequest.getRequestPage() == 1) {
                        // 回退到缓存
                        response = cacheReader.create(true, cacheKey, null).load(false, usingCache, x);
                        if (!TextUtils.isEmpty(response)) {
                            isCacheMode = true;
                            result = parseResponse(response);
                        }
                    }
                }

                // The check is repeated because the fallback path sets result without updating
                // isSuccess.
                if (result != null && result.getList() != null && result.getPage() != null) {
                    lastPage = result.getPage();
                    if (isCacheMode)
                        usingCache = true;
                    else {
                        // Only a fresh network copy of the first page overwrites the cache. Data
                        // read from the cache is never written back.
                        if (pageRequest.getCurrentPage() == 1) {
                            // 如果是首页，则把缓存覆盖
                            saveToCache(response);
                        }
                    }
                    DTO dto = toResult((PageList)result);
                    // When the mapper left items unset, items takes the apps list.
                    if (dto != null && dto.items == null) {
                        dto.items = dto.apps;
                    }
                    emitter.onNext(dto);
                    emitter.onCompleted();
                } else {
                    emitter.onError(new WebServiceConnectionException());
                }
            }
        });
    }

    /**
     * Nothing is written if either the text or the cache key is empty. The file path is the cache
     * directory followed by the key.
     */
    private void saveToCache(String appList) {
        if (!TextUtils.isEmpty(appList) && !TextUtils.isEmpty(cacheKey)) {
            CacheStore.write(CacheStore.getCacheDir() + cacheKey, appList);
        }

    }

    protected abstract PagedCall createRequest();
    protected abstract PageList parseResponse(String response);
    protected abstract DTO toResult(PageList source);

}
