/*
 * Holds an icon entity with a selection flag, which the constructor sets.
 */
package com.melrevik.ui.home.common;

import com.melrevik.data.model.AllIconEntity;

public class CheckableIcon {
    public boolean selected = false;

    public AllIconEntity iconEntity;

    public CheckableIcon(boolean selected){
        this.selected = selected;
    }
}
