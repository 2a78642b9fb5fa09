package com.melrevik.ui.usercenter.entity;

import com.melrevik.data.http.model.AbsListAppEntity;

/**
 * An app on the point wall as the server sends it, with the points installing it gives.
 */
public class PointWallAppEntity extends AbsListAppEntity {
    public int jifen;
}
