package com.melrevik.ui.mygame.model;

/**
 * A gift of one of the user's installed games, as listed by the gift list reply.
 */
public class MyGiftInfo {
}
