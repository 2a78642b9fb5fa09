package com.melrevik.ui.settings.view;

import com.rendador.CleanItem;

import java.util.List;

/**
 * The notification cleaning settings screen.
 */
public interface NotificationCleanView {

    void showItems(List<CleanItem> items);
}
