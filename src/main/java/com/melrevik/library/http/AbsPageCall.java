package com.melrevik.library.http;

import android.support.annotation.NonNull;

import com.melrevik.library.http.bean.AbsPageListResponse;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

/**
 * Paging call that keeps the server's page state between requests. currentPage and contextData
 * come from the last parsed response, and pageNumber is the page the next request asks for.
 */
public class AbsPageCall<P extends PageListBean<?>> extends ProxyCall<AbsPageListResponse<P>> implements PagedCall {
    private int currentPage;
    private String contextData;
    private int pageNumber;
    private PageBean pageBean;
    private Callback2<AbsPageListResponse<P>> callback;

    @Override
    public int getCurrentPage() {
        // Before any page has been parsed, currentPage is 0, so this reports 1.
        return currentPage >= 1 ? currentPage : 1;
    }

    @Override
    public int getRequestPage() {
        // Zero or negative page numbers read as 1.
        return pageNumber >= 1 ? pageNumber : 1;
    }

    @Override
    public Response fetchPage(int pageNumber, String contextData) throws IOException, ConvertException {
        return executePageAt(pageNumber, contextData);
    }

    @Override
    public Response fetchNext() throws IOException, ConvertException {
        return executePage();
    }

    @Override
    protected Object convert(ResponseBody2 body) throws ConvertException {
        return parsePageResponse(body);
    }

    /**
     * Saved page state changes only when the response has both data and a page block. Otherwise
     * the previous state stays, and hasMorePages keeps its last answer.
     */
    @SuppressWarnings("unchecked")
    protected AbsPageListResponse<P> parsePageResponse(ResponseBody2 body) throws ConvertException {
        AbsPageListResponse<P> response = (AbsPageListResponse<P>) super.convert(body);
        P pageList = response.getData();
        if (pageList != null) {
            PageBean pageBean = pageList.getPage();
            if (pageBean != null) {
                this.pageBean = pageBean;
                currentPage = pageBean.getNowPage();
                contextData = pageBean.getContextData();
            }
        }
        return response;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        super.addParams(params);
        // Page params are sent only once a page number is set. A plain execute before any paging
        // sends neither "page" nor "contextData".
        if (pageNumber > 0) {
            params.put("page", "" + pageNumber);
            params.put("contextData", contextData);
        }
    }

    /**
     * Execute the page after the current one. A specific page can be requested with {@link #executePageAt(int, String)}.
     */
    @SuppressWarnings("unchecked")
    public AbsPageListResponse<P> executePage() throws IOException, ConvertException {
        // Must run before execute so the request asks for currentPage + 1. For example, after page
        // 3 is parsed, this asks for page 4.
        advancePage();
        return super.execute();
    }

    /**
     * @return True if there are more pages available.
     */
    public boolean hasMorePages() {
        // False until a response with a page block has been parsed.
        return pageBean != null && pageBean.hasMore();
    }

    /**
     * Enqueue the page after the current one. A specific page can be requested with {@link #enqueuePageAt(int, String, Callback2)}.
     */
    public void enqueuePage(Callback2<AbsPageListResponse<P>> callback) {
        advancePage();
        super.enqueue(callback);
    }

    @Override
    public void enqueue(@NonNull Callback2 callback) {
        this.callback = callback;
        super.enqueue(callback);
    }

    /**
     * Execute single page at the specified position.
     * Note that this method will override the saved page number.
     */
    @SuppressWarnings("unchecked")
    public AbsPageListResponse<P> executePageAt(int pageNumber, String contextData) throws IOException, ConvertException {
        // Both setters run before execute because addParams reads these fields while the request
        // is built.
        setPageNumber(pageNumber);
        setContextData(contextData);
        return execute();
    }

    /**
     * Enqueue single page at the specified position.
     * Note that this method will override the saved page number.
     */
    @SuppressWarnings("unchecked")
    public void enqueuePageAt(int pageNumber, String contextData, Callback2<AbsPageListResponse<P>> callback) {
        setPageNumber(pageNumber);
        setContextData(contextData);
        enqueue(callback);
    }

    /**
     * Set this params to pass back to server.
     */
    public void setContextData(String contextData) {
        this.contextData = contextData;
    }

    private void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private void advancePage() {
        pageNumber = currentPage + 1;
    }
}
