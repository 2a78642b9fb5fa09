package com.melrevik.data.model;

import com.melrevik.library.http.bean.PageListBean;

/**
 * A page of comments with the counts per rating and how many pinned comments lead the list.
 */
public class CommentData<T> extends PageListBean<T> {
    public CommentCount commentCount;
    public AllCount count;
    public int topcount;
}
