package com.melrevik.data.http.model;

/**
 * One app of the update list the server returns: an installed package for which a newer version
 * exists.
 */
public class UpdateAppEntity extends AbsListAppEntity2 {
    public String updateLog; // 更新日志
    public boolean isTop;
}
