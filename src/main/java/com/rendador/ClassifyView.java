/*
 * Callbacks for a category screen: it receives the category list and gift banners, and is told to
 * show or hide loading, empty and error states.
 */
package com.rendador;

import com.melrevik.data.model.ClassifyItem;
import com.melrevik.ui.account.model.GameGiftBanner;

import java.util.ArrayList;
import java.util.List;

public interface ClassifyView {

    void showClassify(List<ClassifyItem> categories);

    void showBanners(ArrayList<GameGiftBanner> banners);

    void showClassifyLoading();

    void hideClassifyLoading();

    void showClassifyEmpty();

    void showClassifyError();

    void hideClassifyError();
}
