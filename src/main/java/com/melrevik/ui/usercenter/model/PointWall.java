package com.melrevik.ui.usercenter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The point wall screen: its banner image, the daily point limit and the apps that earn points.
 */
public class PointWall {
    public String bannerUrl;
    public int jifenLimit;
    public List<PointWallApp> list = new ArrayList<>();
}
