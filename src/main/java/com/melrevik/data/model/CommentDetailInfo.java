package com.melrevik.data.model;

/**
 * One user comment on an app, with the reply to it if any.
 */
public class CommentDetailInfo {
    public String name;
    public String uname;
    public String avatar;
    public String comment;
    /** Time written, formatted "yyyy-MM-dd HH:mm". */
    public String date;
    /** Rating class of the comment: 1, 2 or 3. */
    public int type;
    /** 1 when the comment is pinned. */
    public int isTop;
    public CommentDetailInfo child;
}
