/*
 * Contract for fetching gift data for a JSON string as an Observable.
 */
package com.rendador;

import com.melrevik.ui.mygame.model.GiftListResponseData;

public interface GiftRepository {
    rx.Observable<GiftListResponseData> fetchGifts(String json);
}
