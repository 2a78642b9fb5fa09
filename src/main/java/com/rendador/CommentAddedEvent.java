/*
 * Carries a newly posted comment and the package name of its app over the EventBus; only the
 * package name has a getter.
 */
package com.rendador;

import com.melrevik.data.model.CommentDetailInfo;

public class CommentAddedEvent {
    private String packageName;
    private CommentDetailInfo commentInfo;

    public CommentAddedEvent(String packageName, CommentDetailInfo commentInfo){
        this.packageName = packageName;
        this.commentInfo = commentInfo;
    }

    public String getPackageName() {
        return packageName;
    }
}
