/*
 * Holds one titled group of apps with its click-through and statistics settings, shown as a single
 * row by AppSectionAdapter.
 */
package com.rendador;

import android.view.View;

import com.melrevik.data.model.App;

import java.util.List;

public class AppSection {
    public String title;
    public List<App> apps;
    public String statPrefix;
    public View.OnClickListener moreClickListener;
    public String downloadStatPrefix;
    public int fromWhere;
    // 1: guess-you-like section, 2: refined section
    public int sectionType;
}
