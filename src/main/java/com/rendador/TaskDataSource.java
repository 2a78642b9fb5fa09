/*
 * Contract for fetching and posting tasks with string request parameters, with each result
 * delivered as an Observable.
 */
package com.rendador;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface TaskDataSource {
    Observable<List<UpgradeResponseData>> fetchTasks(final Map<String, String> params);

    Observable<UpgradeInfoWrapper> postTask(final Map<String, String> params);
}
