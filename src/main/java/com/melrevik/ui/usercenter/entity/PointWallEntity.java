package com.melrevik.ui.usercenter.entity;

import java.util.List;

/**
 * The point wall: its banner, the daily point limit and the apps that earn points.
 */
public class PointWallEntity {
    public String bannerUrl;
    public int jifenLimit;
    public List<PointWallAppEntity> list;
}
