package com.melrevik.ui.refinedlist;

import android.text.TextUtils;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.RefinedOpResponse;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.rendador.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the refined apps from the server, telling it which packages are installed so they are
 * left out. A failed request emits an empty list.
 */
public class RefinedListLoader implements RefinedListSource {

    @Override
    public rx.Observable<List<ListAppEntity>> load() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<ListAppEntity>>() {
            @Override
            public void call(final rx.Subscriber<? super List<ListAppEntity>> subscriber) {
                String installed = TextUtils.join(",",
                        DataCenter.getInstance(AppContext.getContext()).getInstalledApps().keySet());
                ApiClient.get().getRefinedApps(installed, "", "", "", "")
                        .enqueue(new Callback2<Response<RefinedOpResponse>>() {
                            @Override
                            public void onSuccess(Call2<Response<RefinedOpResponse>> call,
                                    Response<RefinedOpResponse> response) {
                                List<ListAppEntity> apps = new ArrayList<>();
                                if (ServiceProxy.isSuccess(response) && response.getData() != null
                                        && response.getData().soft != null) {
                                    apps.addAll(response.getData().soft);
                                }
                                subscriber.onNext(apps);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call2<Response<RefinedOpResponse>> call, Throwable t) {
                                subscriber.onNext(new ArrayList<ListAppEntity>());
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }
}
