package com.melrevik.data.model;

import java.util.List;

/**
 * Navigation icons of the home tabs, one list per tab. Cached as JSON by IconNavigationHelper.
 */
public class AllIconEntity {
    public List<BaseIconInfo> cateIcon;
    public List<BaseIconInfo> softIcon;
    public List<BaseIconInfo> gameIcon;
    public List<BaseIconInfo> recomIcon;
}
