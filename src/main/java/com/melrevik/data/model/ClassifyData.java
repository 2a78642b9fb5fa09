package com.melrevik.data.model;

import java.util.List;

/**
 * The category screen: the icon row, the software categories and the game categories.
 */
public class ClassifyData {
    public List<BaseIconInfo> cateIcon;
    public List<ClassifyItem> soft;
    public List<ClassifyItem> game;
}
