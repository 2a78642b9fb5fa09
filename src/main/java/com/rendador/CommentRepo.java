/*
 * Declares how to fetch pages of comments for a soft id as an Observable, and how to post a
 * comment whose Observable emits the server's result code.
 */
package com.rendador;

import com.melrevik.data.model.CommentData;
import com.melrevik.data.model.CommentDetailInfo;

import rx.Observable;

public interface CommentRepo {
    Observable<CommentData<CommentDetailInfo>> getComments(int type, int page, int softId, String extraInfo, String lastData);
    Observable<Integer> postComment(CommentDetailInfo comment, boolean upgrade, int softId, String packageName, int sourceFrom, String extraInfo);
}
