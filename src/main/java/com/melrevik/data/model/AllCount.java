package com.melrevik.data.model;

/**
 * Number of comments per rating: 1 good, 2 general, 3 poor.
 */
public class AllCount {
    public int dataCount_1;
    public int dataCount_2;
    public int dataCount_3;
}
