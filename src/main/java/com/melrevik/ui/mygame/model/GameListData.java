package com.melrevik.ui.mygame.model;

import java.util.List;

/**
 * The cached list of the user's games, stored as JSON: their package names in display order.
 */
public class GameListData {
    public List<String> packages;
}
