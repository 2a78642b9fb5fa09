/*
 * Builds the guess-you-like block. fetchGuessYouLike loads liked and recommended apps, and
 * filterResponse drops downloaded or installed apps and lets subclasses filter further through
 * onAppsLoaded. showCombined then shows three liked apps plus one recommended app. likeApps,
 * recommendApps and displayApps are shared state: refreshLikeList reshuffles from the first two
 * while leaving out what displayApps currently holds. Results go to the AppListView2 given to
 * setView, and hideAuthorityTip drops that view so later results are discarded.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.model.App;
import com.melrevik.data.model.LikeRecomAppListData;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeData;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppSettings2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @desc 猜你喜欢推荐的Presenter
 */
public class BasePresenter implements AuthorityPresenterContract {

    // 猜你喜欢 tab
    protected ArrayList<App> likeApps = new ArrayList<App>();
    // 热门推荐 tab
    protected ArrayList<App> recommendApps = new ArrayList<App>();
    // 最终组合要显示的应用列表
    protected List<App> displayApps = new ArrayList<App>();
    // display策略
    private boolean tablet;
    // 猜你喜欢读取输出
    private GuessYouLikeSource fetcher;
    // 展示猜你喜欢的View
    private AppListView2 view;

    /**
     * Resolved once per instance from the application context; it supplies the local app list and
     * the install and download checks.
     */
    protected DataCenter dataCenter = DataCenter.from(AppContext.getContext());

    /**
     * @param tablet 是否平板
     */
    public BasePresenter(boolean tablet) {
        this.tablet = tablet;
    }

    public void setView(@NonNull AppListView2 baseView) {
        this.view = baseView;
    }

    public void fetchGuessYouLike(App app, final int showType) {
        if (CommentValidator.isInvalid(app)) {
            return;
        }
        // A switch state other than 1 reports an error to the view and skips loading.
        if (1 != AppSettings2.getSwitchState(AppContext.getContext())) {
            notifyError();
            return;
        }
        // Only show type 3 loads anything; other show types return without calling the view.
        if (3 == AppSettings2.getShowType(AppContext.getContext())) {
            if (fetcher == null) {
                fetcher = new GuessYouLikeLoader();
            }
            fetcher.load(
                    app.sid,
                    dataCenter.getLocalAppList(),
                    showType,
                    app.packageName,
                    app.sourceFrom,
                    null,
                    new GuessYouLikeLoader.Merger() {
                        @Override
                        public GuessYouLikeData merge(List<String> tags, LikeRecomAppListData result) {
                            // The merger routes the raw result through filterResponse, which
                            // returns null when the response is unusable or has too few liked
                            // apps.
                            return filterResponse(result);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object obj) {
                            GuessYouLikeData data = (GuessYouLikeData) obj;
                            handleData(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            notifyError();
                        }

                        @Override
                        public void onCompleted() {
                        }

                        public void handleData(GuessYouLikeData data) {
                            // Both lists must be present, and the old lists are replaced in full
                            // rather than merged.
                            if (data != null && (data.likeAppList != null && data.recommedAppList != null)) {
                                likeApps.clear();
                                recommendApps.clear();
                                likeApps.addAll(data.likeAppList);
                                recommendApps.addAll(data.recommedAppList);
                                showCombined(3);
                            } else {
                                notifyError();
                            }
                        }
                    });
        }
    }

    private GuessYouLikeData filterResponse(LikeRecomAppListData response) {
        GuessYouLikeData data = new GuessYouLikeData();
        // Any missing part of the response yields null instead of a partly filled result.
        if (response == null || response.like == null || response.recom == null) {
            return null;
        }
        // 把LikeAppListData对象内的list转换成app对象
        ArrayList<App> likeApps = new AppConverter.Builder().convert(response.like);
        ArrayList<App> recomApps = new AppConverter.Builder().convert(response.recom);

        if (likeApps == null || recomApps == null) {
            return null;
        }

        List<App> removeApps = new ArrayList<App>();

        Iterator<App> iterator = likeApps.iterator();
        while (iterator.hasNext()) {
            App app = iterator.next();
            // Liked apps that are already downloaded or installed are discarded outright.
            if (dataCenter.getAppStore().isDownloaded(app.packageName)
                    || dataCenter.getAppStore().isInstalled(app.packageName)) {
                iterator.remove();
            }
        }

        iterator = recomApps.iterator();
        while (iterator.hasNext()) {
            App app = iterator.next();
            if (dataCenter.getAppStore().isDownloaded(app.packageName)
                    || dataCenter.getAppStore().isInstalled(app.packageName)) {
                // Recommended apps removed here are remembered in removeApps so they can refill an
                // empty recommended list.
                removeApps.add(app);
                iterator.remove();
            }
        }

        // Subclass filtering runs after the install checks and before the size threshold, so it
        // can push the liked list below the limit.
        onAppsLoaded(likeApps);
        onAppsLoaded(recomApps);
        // Phones need at least 3 liked apps and tablets at least 6. For example, on a phone 3
        // liked apps pass, while 2 yield null.
        int ratioLimit = tablet ? 5 : 2;
        if (likeApps.size() > ratioLimit) {
            // If every recommended app was downloaded or installed, those apps are put back so the
            // combined block can still show one.
            if (recomApps.size() <= 0) {
                recomApps.addAll(removeApps);
            }
            data.likeAppList = likeApps;
            data.recommedAppList = recomApps;
            return data;
        }
        return null;
    }

    /**
     * 组合第一个应用列表：猜你喜欢（3）+热门推荐（1）
     */
    private void showCombined(int type) {
        // Needs three liked apps and one recommended app. With fewer, nothing is shown and the
        // loading state is left as it was.
        if (likeApps == null || likeApps.size() < 3
                || recommendApps == null || recommendApps.size() < 1) {
            return;
        }
        //分别取出猜你喜欢和热门推荐的app
        displayApps.clear();
        displayApps.add(likeApps.get(0));
        displayApps.add(likeApps.get(1));
        displayApps.add(likeApps.get(2));
        displayApps.add(recommendApps.get(0));
        deliverApps(displayApps, type);
        // The view's loading indicator is hidden only after the list has been delivered.
        onDataReady();
    }

    /**
     * 返回排除已展示应用后打乱的应用列表
     */
    private ArrayList<App> shuffleExcluding(ArrayList<App> source) {
        // Works on a copy, so likeApps and recommendApps keep their order. Apps currently in
        // displayApps are left out so that a refresh avoids repeating them.
        ArrayList<App> tmp = new ArrayList<App>();
        tmp.addAll(source);
        Random rnd = new Random();
        for (Iterator<App> iterator = tmp.iterator(); iterator.hasNext(); ) {
            App app = iterator.next();
            //排除已经选中的元素
            if (displayApps.contains(app)) {
                iterator.remove();
            }
        }
        // Each position is swapped with a random position anywhere in the list.
        for (int i = 0; i < tmp.size(); i++) {
            int j = rnd.nextInt(tmp.size());
            if (i != j) {
                App forSwap = tmp.get(i);
                tmp.set(i, tmp.get(j));
                tmp.set(j, forSwap);
            }
        }
        return tmp;
    }

    /**
     * 加载随机排序的应用列表
     */
    public void refreshLikeList(int type) {
        // 打乱猜你喜欢列表
        ArrayList<App> shuffleList = shuffleExcluding(likeApps);
        // More than three liked apps outside the current display are needed. For example, 7 liked
        // apps with 3 displayed leave 4 candidates and the list refreshes; with exactly 3
        // candidates the display stays unchanged.
        if (shuffleList.size() > 3) {
            displayApps.clear();
            displayApps.add(shuffleList.get(0));
            displayApps.add(shuffleList.get(1));
            displayApps.add(shuffleList.get(2));
            // A single recommended app is reused as it is. With several, one is picked at random,
            // excluding only the three liked apps just placed in displayApps. With none, the list
            // holds only three apps.
            if (recommendApps.size() == 1) {
                displayApps.add(recommendApps.get(0));
            } else if (recommendApps.size() > 1) {
                List<App> shuffRecom = shuffleExcluding(recommendApps);
                displayApps.add(shuffRecom.get(0));
            }
            deliverApps(displayApps, type);
        }
    }

    private void deliverApps(List<App> apps, int type) {
        if (view != null) {
            view.showAppList(apps, type);
        }
    }

    private void onDataReady() {
        if (view != null) {
            view.hideLoading();
        }
    }

    private void notifyError() {
        // Failures are signalled by calling showLoading on the view.
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void showAuthorityTip() {

    }

    @Override
    public void hideAuthorityTip() {
        // After this, deliverApps, onDataReady and notifyError find no view and do nothing.
        view = null;
    }

    /**
     * 在有数据获取的时候，会从此方法中回调以便子类过滤app列表
     */
    protected void onAppsLoaded(List<App> apps) {

    }
}
