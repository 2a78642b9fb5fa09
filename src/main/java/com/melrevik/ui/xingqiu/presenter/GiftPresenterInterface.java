package com.melrevik.ui.xingqiu.presenter;

/**
 * Presenter of the user's game gifts.
 */
public interface GiftPresenterInterface extends AuthorityPresenterContract {
}
