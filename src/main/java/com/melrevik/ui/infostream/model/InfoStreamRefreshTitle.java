package com.melrevik.ui.infostream.model;

/**
 * Row marking where the news of the last refresh end; tapping it goes back to the top.
 */
public class InfoStreamRefreshTitle {
}
