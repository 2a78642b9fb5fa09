package com.galdetix.gamezonesdk.bean;

import android.graphics.drawable.Drawable;

/**
 * Look of the game pages. A color of 0 or a null drawable means "keep the layout's own look".
 */
public class UIConfig {
    private int backgroundColor;
    private int titleTextColor;
    private int primaryColor;
    private Drawable backDrawable;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    public void setBackDrawable(Drawable backDrawable) {
        this.backDrawable = backDrawable;
    }
}
