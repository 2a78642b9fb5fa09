/*
 * Declares the calls a presenter makes to show or hide the authority tip.
 */
package com.melrevik.ui.xingqiu.presenter;

public interface AuthorityPresenterContract {

    void showAuthorityTip();

    void hideAuthorityTip();

}
