package com.rendador;

import android.graphics.Rect;

/**
 * Screen areas the home guides highlight, recorded by the views that own them.
 */
public class GuideState {

    private static final GuideState instance = new GuideState();

    /**
     * Area of the management tab; null until recorded.
     */
    public Rect manageTarget;

    /**
     * Area of the clean entry on the management page; null until recorded.
     */
    public Rect cleanTarget;

    private GuideState() {
    }

    public static GuideState getInstance() {
        return instance;
    }
}
