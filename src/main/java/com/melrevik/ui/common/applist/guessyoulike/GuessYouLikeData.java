package com.melrevik.ui.common.applist.guessyoulike;

import com.melrevik.data.model.App;

import java.util.List;

/**
 * Result of a "guess you like" load. The row block under an app uses guessYouLikeAppList; the
 * combined list uses the liked and recommended lists.
 */
public class GuessYouLikeData {
    /** Apps shown in the block under a list row. */
    public List<App> guessYouLikeAppList;
    /** Apps the user is likely to like. */
    public List<App> likeAppList;
    /** Popular recommended apps. */
    public List<App> recommedAppList;
}
