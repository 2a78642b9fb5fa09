/*
 * Asynchronous ad supplier with one stream for the info-stream ad response and another for a
 * cursor-paged list of Kuyu ads.
 */
package com.rendador;

import com.melrevik.ui.infostream.model.AdResponse;
import com.melrevik.ui.infostream.model.KuyuAdResponse;

public interface AdDataSource {
    rx.Observable<AdResponse> fetchAdResponse();

    rx.Observable<KuyuAdResponse> fetchKuyuAds(final int cursor);
}
