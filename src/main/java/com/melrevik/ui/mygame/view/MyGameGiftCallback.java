/*
 * A callback for a gift load: start, finish and failure notices, plus two result methods, one for
 * MyGiftInfo lists and one for GiftItem lists.
 */
package com.melrevik.ui.mygame.view;

import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.mygame.model.MyGiftInfo;

import java.util.ArrayList;

public interface MyGameGiftCallback {

    void onLoadFailed();
    void onLoadStarted();
    void onLoadFinished();
    void onGiftListLoaded(ArrayList<MyGiftInfo> list);
    void onGiftItemsLoaded(ArrayList<GiftItem> list);

}
