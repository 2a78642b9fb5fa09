package com.melrevik.ui.infostream.data.http;

/**
 * Reply of the news feed service: a result code (0 is success), a message and the data.
 */
public class InfoStreamResponse<T> {
    /** Result code of a successful request. */
    public static final int RET_OK = 0;

    public int ret = -1;
    public String msg;
    public T data;

    public boolean responseOK() {
        return ret == RET_OK;
    }
}
