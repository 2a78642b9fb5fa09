package com.melrevik.data.http.model;

/**
 * Where to fetch the current rubbish-cleaning rules database, and whether the local one is stale.
 */
public class CleanRubbishLibraryEntity {
    public String url;
    public String md5;
    /** 1 when the local library must be updated. */
    public int flag;
}
