package com.zendevan;

/**
 * A page of the login screen that wants to know when the title bar's back is tapped, before the
 * screen closes.
 */
public interface TitleClickable {

    void onTitleClick();
}
