/*
 * Applies the same page tracking as the list-paging call to a response whose data carries three
 * typed parts. parsePage records nowPage and contextData from the page block, and addParams sends
 * page and contextData only while page is above 0. The callback given to enqueue is kept in a
 * field.
 */
package com.melrevik.library.http;

import android.support.annotation.NonNull;

import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.SpecialBean;
import com.melrevik.library.http.bean.SpecialResponse;
import com.melrevik.library.http.exception.ConvertException;

import java.util.Map;

public class SpecialCall<T,B,TO> extends ProxyCall {
    private int nowPage;
    private int page;
    private String contextData;

    private Callback2<SpecialResponse<T,B,TO>> callback;

    @Override
    protected Object convert(ResponseBody2 responseBody) throws ConvertException {
        return parsePage(responseBody);
    }

    protected SpecialResponse<T, B,TO> parsePage(ResponseBody2 responseBody) throws ConvertException {
        // Unchecked cast. If the data or its page block is null, the earlier nowPage and
        // contextData stay.
        SpecialResponse<T, B,TO> response = (SpecialResponse<T, B,TO>) super.convert(responseBody);
        SpecialBean<T, B,TO> listBean = response.getData();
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
    protected void addParams(Map params) {
        super.addParams(params);
        // While page is still 0, requests go out without any paging params.
        if (page > 0) {
            params.put("page", "" + page);
            params.put("contextData", contextData);
        }
    }

    @Override
    public void enqueue(@NonNull Callback2 callback) {
        this.callback = callback;
        super.enqueue(callback);
    }

}
