/*
 * Declares loading of guess-you-like data as an Observable, with an optional Merger to combine the
 * fetched lists.
 */
package com.rendador;

import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeData;

import java.util.List;

import rx.Observable;

public interface GuessYouLikeSource {
    Observable<GuessYouLikeData> load(int softId, String packages, int position, String packageName, int sourceFrom, List<String> packageList, GuessYouLikeLoader.Merger merger);
}
