package com.melrevik.ui.infostream.data.http;

import java.util.List;

/**
 * One batch of the news stream: the result code, whether older items remain, and the items.
 * Also parsed from the cached copy by InfoStreamParser.
 */
public class InfoStreamListResponse<T> {
    /** Result code of a successful request. */
    public static final int RET_OK = 0;
    /** Result code when the requested news category is not served. */
    public static final int RET_CATEGORY_ERROR = 1;

    public int ret = -1;
    public String msg;
    public boolean has_more;
    public List<T> data;

    public boolean responseOK() {
        return ret == RET_OK;
    }

    public boolean responseCategoryError() {
        return ret == RET_CATEGORY_ERROR;
    }
}
