package com.melrevik.ui.detail.model;

import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.library.http.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment list of the detail page: the comments loaded so far, the page block of the last
 * page and the number of comments of its rating.
 */
public class CommentListState {
    public List<CommentDetailInfo> list = new ArrayList<>();
    public PageBean page;
    public int count;
}
