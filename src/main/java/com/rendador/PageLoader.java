/*
 * The contract for loaders that emit one page of results for each load call.
 */
package com.rendador;

import rx.Observable;

public interface PageLoader<T extends AppListResponse> {
    Observable<T> load(boolean refresh, boolean cacheOnly);
}
