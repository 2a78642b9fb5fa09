/*
 * Pairs an App with a selected flag that can change later; the app is set only through the
 * two-argument constructor, otherwise staying null.
 */
package com.rendador;

import com.melrevik.data.model.App;

public class AppItem {
    private App app;

    private boolean selected;

    public AppItem() {
    }

    public AppItem(App app, boolean selected) {
        this.app = app;
        this.selected = selected;
    }

    public App getApp() {
        return app;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
