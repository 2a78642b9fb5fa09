package com.melrevik.data.model;

/**
 * Number of comments per rating as shown on the comment tabs: 1 good, 2 general, 3 poor.
 */
public class CommentCount {
    public int commentCount_1;
    public int commentCount_2;
    public int commentCount_3;
}
