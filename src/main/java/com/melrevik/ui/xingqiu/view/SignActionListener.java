/*
 * Callbacks for the sign, double reward, video and close actions of a view.
 */
package com.melrevik.ui.xingqiu.view;

public interface SignActionListener {

    void onSignClick();

    void onDoubleRewardClick();

    void onVideoClick();

    void onCloseClick();
}
