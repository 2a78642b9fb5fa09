/*
 * Builds a four-app guess-you-like list. On subscription it checks connectivity and requests like
 * and recommend lists from ApiClient's service. It then merges them with a caller-supplied Merger
 * or with the built-in merge. The built-in merge converts both lists to App objects, drops apps
 * that are installed, updatable or in the given package list, and accepts only exactly four
 * entries. Each of these ends in onError: no network, an unsuccessful or data-less response, a
 * null merge result, and I/O or conversion errors.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.App;
import com.melrevik.data.model.LikeRecomAppListData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.http.exception.ConvertException;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeData;
import com.melrevik.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class GuessYouLikeLoader implements GuessYouLikeSource {

    @Override
    public Observable<GuessYouLikeData> load(final int softId,
                                             final String packages,
                                             final int position,
                                             final String packageName,
                                             final int sourceFrom,
                                             final List<String> packageList,
                                             final Merger merger) {
        return Observable.create(new Observable.OnSubscribe<GuessYouLikeData>() {
            @Override
            public void call(Subscriber<? super GuessYouLikeData> subscriber) {
                if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("softId", softId + "");
                        params.put("packages", packages);
                        params.put("position", position + "");
                        params.put("packageName", packageName);
                        params.put("sourceFrom", sourceFrom + "");
                        Call2<Response<LikeRecomAppListData>> call = ApiClient.getService().getGuessYouLike(params);
                        // execute returns the response directly, so the request runs on whichever
                        // thread subscribes.
                        Response<LikeRecomAppListData> response = call.execute();
                        if (ServiceProxy.isSuccess(response)
                                && response.getData() != null) {
                            GuessYouLikeData data;
                            // A supplied Merger replaces the built-in merge entirely, including
                            // the four-item rule, but a null result from it still maps to onError.
                            if (merger != null) {
                                data = merger.merge(packageList, response.getData());
                            } else {
                                data = mergeGuessYouLike(packageList, response.getData());
                            }
                            if (data != null) {
                                subscriber.onNext(data);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    } catch (IOException | ConvertException e) {
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onError(new WebServiceConnectionException());
                }
            }
        });
    }


    /**
     * Returns null rather than a partial list when either input list is missing or too few apps
     * remain.
     */
    private GuessYouLikeData mergeGuessYouLike(List<String> packages, LikeRecomAppListData data) {
        GuessYouLikeData mergedData = new GuessYouLikeData();
        if (data == null || data.like == null || data.recom == null) {
            return null;
        }
        List<App> likeList = new AppConverter.Builder().convert(data.like);
        List<App> recomList = new AppConverter.Builder().convert(data.recom);
        if (likeList == null || recomList == null) {
            return null;
        }
        removeInstalled(likeList, packages);
        // The top recommendation is captured before filtering, so it can still fill the fourth
        // slot if filtering removes every recommended app.
        App recom = null;

        if (recomList.size() > 0) {
            recom = recomList.get(0);
        }
        removeInstalled(recomList, packages);
        // Example: five like apps with two installed leave three. If both recom apps are filtered
        // out, the result is those three plus the recom captured earlier, four in all. If only two
        // like apps remain, nothing is added and null is returned.
        if (likeList.size() > 2 && recom != null) {
            mergedData.guessYouLikeAppList = new ArrayList<App>();
            mergedData.guessYouLikeAppList.add(likeList.get(0));
            mergedData.guessYouLikeAppList.add(likeList.get(1));
            mergedData.guessYouLikeAppList.add(likeList.get(2));

            if (recomList.size() > 0) {
                mergedData.guessYouLikeAppList.add(recomList.get(0));
            } else {
                mergedData.guessYouLikeAppList.add(recom);
            }
        }

        // The list stays null unless the block above ran, so this check passes only with the four
        // apps added there.
        if (mergedData.guessYouLikeAppList != null && mergedData.guessYouLikeAppList.size() == 4) {
            return mergedData;
        }
        return null;
    }

    /**
     * 将已安装的和要更新的去掉，并去掉给定包名列表中的应用
     */
    private void removeInstalled(List<App> apps, List<String> packages) {
        if (apps == null) {
            return;
        }
        DataCenter dataCenter = DataCenter.getInstance();

        Iterator<App> iterator = apps.iterator();
        while (iterator.hasNext()) {
            App app = iterator.next();
            // Null entries and entries without a package name are kept, because they cannot be
            // matched.
            if (app == null || TextUtils.isEmpty(app.packageName)) {
                continue;
            }
            // Installed or updatable apps are removed first, and the package list is scanned only
            // for the rest. The loop breaks after the first match because the element is already
            // removed.
            if (dataCenter.getAppManager().isInstalled(app.packageName)
                    || dataCenter.getAppManager().isUpdatable(app.packageName)) {
                iterator.remove();
            } else if (packages != null) {
                for (String pkg : packages) {
                    if (app.packageName.equals(pkg)) {
                        iterator.remove();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Lets callers replace the built-in merge. It receives the package list and the raw response
     * data, and it may return null to signal failure.
     */
    public interface Merger {
        GuessYouLikeData merge(List<String> packageList, LikeRecomAppListData data);
    }
}
