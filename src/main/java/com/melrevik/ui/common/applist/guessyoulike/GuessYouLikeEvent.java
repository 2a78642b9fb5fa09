package com.melrevik.ui.common.applist.guessyoulike;

/**
 * Posted when a "guess you like" block changes, so lists showing one can redraw. type is the
 * source the block belongs to (for example 2 for search results); status 1 means the block
 * changed.
 */
public class GuessYouLikeEvent {
    public int type;
    public int status;
}
