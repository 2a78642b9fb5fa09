package com.melrevik.library.http;

import com.melrevik.library.http.bean.Response;
import com.melrevik.library.http.exception.ConvertException;

import java.io.IOException;

/**
 * A call that pages through a list, sending "page" and "contextData" with each request.
 */
public interface PagedCall<T> {
    /**
     * The page number the server last reported, 1 before any page was parsed.
     */
    int getCurrentPage();

    /**
     * The page number the latest request asked for, 1 before any page was requested.
     */
    int getRequestPage();

    /**
     * Synchronously requests the given page with the server's context token.
     */
    Response fetchPage(int page, String contextData) throws IOException, ConvertException;

    /**
     * Synchronously requests the page after the current one.
     */
    Response fetchNext() throws IOException, ConvertException;
}
