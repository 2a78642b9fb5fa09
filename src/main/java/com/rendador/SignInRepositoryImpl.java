/*
 * Implements both sign-in calls as a request to ApiClient.autoLogin. The two differ only in the
 * parameters sent and in how a response is screened. Each wraps the enqueued call in
 * Observable.create, maps the AutoLoginUserEntity to UserInfo with UserInfoMapper, and feeds the
 * caller's Subscriber. A null Subscriber makes either method return without sending anything.
 */
package com.rendador;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.http.model.AutoLoginUserEntity;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.account.model.UserInfo;
import com.zendevan.library1.model.User;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignInRepositoryImpl implements SignInRepository {

    @Override
    public void signInWithUser(String signCookie, User user, int signType, Subscriber<UserInfo> subscriber) {
        if (AnimationUtil.isNull(subscriber)) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("signCookie", signCookie);
        if (user != null) {
            params.put("m_uid", user.getM_uid());
            params.put("id", String.valueOf(user.getId()));
            params.put("username", user.getUsername());
            params.put("phone", user.getPhone());
            params.put("reg_time", user.getReg_time());
            params.put("regType", String.valueOf(signType));
        }

        // subscribeOn(Schedulers.io()) applies to this OnSubscribe wherever it sits in the chain.
        // observeOn moves the signals after map onto MainThreadScheduler.mainThread(). The map
        // itself runs on whichever thread Callback2 reports on.
        Observable.create(new Observable.OnSubscribe<AutoLoginUserEntity>() {
            @Override
            public void call(Subscriber<? super AutoLoginUserEntity> subscriber) {
                // This subscriber parameter shadows the caller's. Signals sent here enter the Rx
                // chain and reach the caller only after the map step.
                ApiClient.getInstance().autoLogin(params).enqueue(new Callback2<Response<AutoLoginUserEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<AutoLoginUserEntity>> call, Response<AutoLoginUserEntity> response) {
                        // A response passes only if ServiceProxy.isSuccess accepts it, data is
                        // present and data.code is 0. Anything else becomes a
                        // WebServiceConnectionException, so this path never emits null.
                        if (ServiceProxy.isSuccess(response) && response.getData() != null && response.getData().code == 0) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<AutoLoginUserEntity>> call, Throwable t) {
                        // Transport failures pass the Throwable through unchanged.
                        subscriber.onError(t);
                    }
                });

            }

        })
                .map(new Func1<AutoLoginUserEntity, UserInfo>() {
                    @Override
                    public UserInfo call(AutoLoginUserEntity autoLoginUserEntity) {
                        // Only the entity's userInfo field is converted; the rest of the entity is
                        // dropped.
                        return autoLoginUserEntity == null ? null : new UserInfoMapper().convertUserInfo(autoLoginUserEntity.userInfo);
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public void autoSignIn(String signCookie, Subscriber<UserInfo> subscriber) {
        if (AnimationUtil.isNull(subscriber)) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("signCookie", signCookie);
        Observable.create(new Observable.OnSubscribe<AutoLoginUserEntity>() {
            @Override
            public void call(Subscriber<? super AutoLoginUserEntity> subscriber) {
                ApiClient.getInstance().autoLogin(params).enqueue(new Callback2<Response<AutoLoginUserEntity>>() {
                    @Override
                    public void onSuccess(Call2<Response<AutoLoginUserEntity>> call, Response<AutoLoginUserEntity> response) {
                        // A body with code 0 is emitted, and a body with any other code raises an
                        // error. An unsuccessful response or a missing body emits null and
                        // completes.
                        boolean success = ServiceProxy.isSuccess(response);
                        boolean accepted = true;
                        AutoLoginUserEntity data;
                        if (success && response.getData() != null) {
                            data = response.getData();
                            if (data.code != 0) {
                                accepted = false;
                            }
                        } else {
                            // a failed response is passed on as null and rejected downstream
                            data = null;
                        }
                        if (accepted) {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<AutoLoginUserEntity>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });

            }

        })
                .map(new Func1<AutoLoginUserEntity, UserInfo>() {
                    @Override
                    public UserInfo call(AutoLoginUserEntity autoLoginUserEntity) {
                        // A null entity maps to a null UserInfo. This is how the failed-response
                        // case reaches the subscriber as onNext rather than onError.
                        return autoLoginUserEntity != null ? new UserInfoMapper().convertUserInfo(autoLoginUserEntity.userInfo) : null;
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
