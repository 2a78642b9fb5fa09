package com.melrevik.ui.mustappdialog;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.RefinedOpResponse;
import com.melrevik.data.userbehavior.dao.UserBehavior;
import com.melrevik.data.userbehavior.dao.UserBehaviorManager;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.rendador.ApiClient;
import com.rendador.LocationInfo;

import org.greenrobot.greendao.query.LazyList;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the server for the refined ("must have") apps, sending the installed packages and the
 * packages the user downloaded, viewed in detail or looked at (user behaviors of time types 1, 2
 * and 3) up to the given time.
 */
public class MustAppRequest {

    private final long specialTime;

    /**
     * @param specialTime behaviors recorded up to this time are sent
     */
    public MustAppRequest(long specialTime) {
        this.specialTime = specialTime;
    }

    /**
     * Runs the request when subscribed; emits the response, or an error for a failed or empty
     * reply.
     */
    public Observable<RefinedOpResponse> fetch() {
        return Observable.create(new Observable.OnSubscribe<RefinedOpResponse>() {
            @Override
            public void call(Subscriber<? super RefinedOpResponse> subscriber) {
                try {
                    String installed = DataCenter.getInstance(AppContext.getContext()).getLocalAppList();
                    Response<RefinedOpResponse> response = ApiClient.get().getRefinedApps(
                            installed == null ? "" : installed,
                            collectPackages(1L),
                            collectPackages(2L),
                            collectPackages(3L),
                            LocationInfo.getGeo()).execute();
                    if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                        subscriber.onNext(response.getData());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new WebServiceConnectionException());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Package names of the behaviors of this time type, joined with commas.
     */
    private String collectPackages(long timeType) {
        LazyList<UserBehavior> behaviors = UserBehaviorManager.getInstance().findByIdAndSpecialTime(timeType, specialTime);
        if (behaviors == null) {
            return "";
        }
        StringBuilder packages = new StringBuilder();
        try {
            for (UserBehavior behavior : behaviors) {
                if (behavior == null || TextUtils.isEmpty(behavior.getPackageName())) {
                    continue;
                }
                if (packages.length() > 0) {
                    packages.append(',');
                }
                packages.append(behavior.getPackageName());
            }
        } finally {
            behaviors.close();
        }
        return packages.toString();
    }
}
