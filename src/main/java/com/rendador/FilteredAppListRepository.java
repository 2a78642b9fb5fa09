/*
 * Wraps the filtered app-list call, with keyword, category, tag and paging, in an RxJava
 * Observable that emits one List<App>. The sort type is converted once per method call. Each
 * subscription enqueues a new request, which emits its data and completes on success or errors
 * otherwise. A map step then converts the entries with AppConverter.Builder.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.util.AppParamUtil;

import java.util.List;

import rx.Observable;

public class FilteredAppListRepository implements FilteredAppListSource {

    @Override
    public Observable<List<App>> fetchAppListWithFilter(final String keyword, final String category, final String tag,
                                                 final int page, final int pageSize, int sortType) {
        final int apiSortType = AppParamUtil.convertSortType(sortType);
        return Observable.create((Observable.OnSubscribe<PageListBean<ListAppEntity>>) emitter -> {
            ApiHolder.getApi().getAppListWithFilter(keyword, category, tag, page, pageSize, apiSortType)
                    .enqueue(new Callback2<PageListResponse<ListAppEntity>>() {
                        @Override
                        public void onSuccess(Call2<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                            // A response that fails ServiceProxy.isSuccess becomes
                            // WebServiceConnectionException; network failures pass their own
                            // Throwable through onFailure.
                            if (ServiceProxy.isSuccess(response)) {
                                emitter.onNext(response.getData());
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new WebServiceConnectionException());
                            }
                        }

                        @Override
                        public void onFailure(Call2<PageListResponse<ListAppEntity>> call, Throwable t) {
                            emitter.onError(t);
                        }
                    });
        })
        .map(pageListBean -> {
            // A null page bean is emitted as a null list, not as an error.
            if (pageListBean != null) {
                return new AppConverter.Builder().convert(pageListBean.getList());
            }
            return null;
        });
    }
}
