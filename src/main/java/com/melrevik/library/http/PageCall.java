/*
 * Tracks server-side paging around a proxied call. Every converted response passes through
 * parsePage, which copies the page block's nowPage and contextData into fields, and addParams
 * sends the requested page and that context data with the next request. loadPage sets an explicit
 * target, while loadNextPage and enqueueNextPage ask for nowPage + 1, so a response must be parsed
 * before advancing or the request falls back to page 1. enqueue keeps the callback so that retry
 * can queue the next page again.
 */
package com.melrevik.library.http;

import android.support.annotation.NonNull;

import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class PageCall<T> extends ProxyCall implements PagedCall {
    private int nowPage;
    private int page;
    private String contextData;

    private Callback2<PageListResponse<T>> callback;

    @Override
    protected Object convert(ResponseBody2 responseBody) throws ConvertException {
        return parsePage(responseBody);
    }

    protected PageListResponse<T> parsePage(ResponseBody2 responseBody) throws ConvertException {
        // Unchecked cast. When the data or its page block is missing, nowPage and contextData keep
        // their earlier values.
        PageListResponse<T> response = (PageListResponse<T>) super.convert(responseBody);
        PageListBean<T> listBean = response.getData();
        if (listBean != null) {
            PageBean page = listBean.getPage();
            if (page != null) {
                nowPage = page.getNowPage();
                contextData = page.getContextData();
            }
        }
        return response;
    }

    @Override
    public Response fetchPage(int page, String contextData) throws IOException, ConvertException {
        return loadPage(page, contextData);
    }

    @Override
    public Response fetchNext() throws IOException, ConvertException {
        return loadNextPage();
    }

    @Override
    protected void addParams(Map params) {
        super.addParams(params);
        // A page of 0 means no page was chosen, so no paging params are sent. After a response
        // with nowPage 3, advancePage sets 4 and the request carries page "4" with the stored
        // contextData.
        if (page > 0) {
            params.put("page", "" + page);
            params.put("contextData", contextData);
        }
    }

    public PageListResponse<T> loadPage(int page, String contextData) throws IOException, ConvertException {
        setPage(page);
        setContextData(contextData);
        return (PageListResponse<T>) execute();
    }

    public PageListResponse<T> loadNextPage() throws IOException, ConvertException {
        advancePage();
        return (PageListResponse<T>) super.execute();

    }

    public void enqueueNextPage(Callback2<PageListResponse<T>> callback) {
        advancePage();
        super.enqueue(callback);
    }


    /**
     * Does nothing until enqueue has stored a callback. It requests nowPage + 1 again, so a failed
     * request that updated nothing repeats the same page.
     */
    public void retry() {
        if(callback != null){
            enqueueNextPage(callback);
        }
    }

    @Override
    public void enqueue(@NonNull Callback2 callback) {
        this.callback = callback;
        super.enqueue(callback);
    }

    private void setPage(int page) {
        this.page = page;
    }

    private void setContextData(String contextData) {
        this.contextData = contextData;
    }

    // Requests the page following the last one returned by the server
    private void advancePage() {
        this.page = this.nowPage + 1;
    }

    @Override
    public int getCurrentPage() {
        // Clamped to at least 1, so before any page block is parsed this reports page 1.
        return nowPage >= 1 ? nowPage : 1;
    }

    @Override
    public int getRequestPage() {
        return page >= 1 ? page : 1;
    }

}
