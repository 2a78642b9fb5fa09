package com.melrevik.ui.settings.view;

import com.rendador.AuthorityItem;

import java.util.List;

/**
 * The permission settings screen.
 */
public interface AuthorityView {

    void showItems(List<AuthorityItem> items);
}
