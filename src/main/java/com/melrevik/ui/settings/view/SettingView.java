package com.melrevik.ui.settings.view;

import com.melrevik.ui.settings.DialogConfig;

import java.util.List;

/**
 * The settings list screen.
 */
public interface SettingView {

    void showItems(List<DialogConfig> items);

    /**
     * The state of the items shown changed.
     */
    void refreshItems();
}
