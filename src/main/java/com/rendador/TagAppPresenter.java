/*
 * Fills two rows of four apps shown with the guess-you-like block. loadTagApps fetches apps for a
 * tag and shows them with showApps; loadByKeyword fetches a second list and appends it with
 * appendApps. The keyword list loses entries without a package name, the current app, the apps in
 * displayApps and the tag row before four are taken, while the tag list is only cut to four. Both
 * saved rows are also removed from inherited lists passed to onAppsLoaded. Results with other than
 * four apps, and failures, are signalled on the AppListUpdateView instead.
 */
package com.rendador;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.util.AppListChunker;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TagAppPresenter extends GuessYouLikePresenter {
    //从标签获取到的应用列表
    List<App> tagApps;
    //保存从分类（其他）获取到的应用
    List<App> categoryApps;
    //展示标签和分类应用列表的View
    AppListUpdateView listener;
    //从标签列表获取应用列表
    AppListSource appFetcher;
    //主线程的Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //当前应用
    App currentApp;

    public TagAppPresenter(App app, boolean tablet) {
        super(tablet);
        currentApp = app;
    }

    public void setListener(@NonNull AppListUpdateView baseView) {
        //设置view
        this.listener = baseView;
    }

    /**
     * 从tag列表中获取应用列表
     *
     * @param tag       ClassifyTag实例
     * @param categoryId     应用的category id
     * @param withTags   是否带有tag
     * @param page      页面page索引
     */
    public void loadTagApps(ClassifyTag tag, String categoryId, boolean withTags, int page) {
        // A null tag reports a tag error at once, without sending a request.
        if (tag == null) {
            postTagError();
            return;
        }

        if (appFetcher == null) {
            appFetcher = new AppListRepository();
        }

        // withTags is sent as 1 or 0.
        appFetcher
                .fetchAppListFiltered(tag.tag, categoryId, tag.tagId, withTags ? 1 : 0, page)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postTagError();
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        onResult(apps);
                    }

                    public void onResult(List<App> result) {
                        // Type 2 routes the result to the tag row.
                        handleResult(2, result);
                    }
                });
    }

    /**
     * 从分类列表中获取应用列表
     *
     * @param keyword   应用的搜索参数名称
     * @param page      页面page索引
     */
    public void loadByKeyword(String keyword, int page) {
        if (appFetcher == null) {
            appFetcher = new AppListRepository();
        }
        appFetcher.fetchAppList(keyword, page)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        postCategoryError();
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        onResult(apps);
                    }

                    public void onResult(List<App> result) {
                        // Type 1 routes the result to the appended row.
                        handleResult(1, result);
                    }
                });
    }

    /**
     * 过滤掉标签和分类列表中已经存在的应用
     *
     * @param apps 获取到的应用列表
     */
    @Override
    protected void onAppsLoaded(List<App> apps) {
        // A null or empty list needs no filtering.
        if (apps == null || apps.isEmpty()) {
            return;
        }
        //从猜你喜欢列表中过滤掉标签和分类列表中已经存在的APP
        if (tagApps != null) {
            // Both saved rows are removed from the incoming list. removeDuplicates also drops
            // entries without a package name, and the current app.
            removeDuplicates(apps, tagApps);
        }
        if (categoryApps != null) {
            removeDuplicates(apps, categoryApps);
        }
    }

    /**
     * 处理获取到的应用列表，并从View接口中回调showApps、appendApps中的某一个
     *
     * @param type 1是分类列表（appendApps）、2是标签列表（showApps）
     * @param apps     获取到的应用列表
     */
    private void handleResult(int type, List<App> apps) {
        if (type == 1) {
            if (apps != null) {
                if (this.displayApps != null) {
                    // The keyword list is filtered against displayApps and the tag row before four
                    // are taken, so the filter only has effect once those have been loaded.
                    removeDuplicates(apps, displayApps);
                }
                if (this.tagApps != null) {
                    removeDuplicates(apps, tagApps);
                }
                //取出四个应用
                this.categoryApps = new AppListChunker().take(apps, 4);
                showCategoryApps();
            } else {
                postCategoryError();
            }
        } else if (type == 2) {
            if (apps != null) {
                //取出四个应用
                tagApps = new AppListChunker().take(apps, 4);
                showTagApps();
            } else {
                postTagError();
            }
        }
    }

    /**
     * 去除列表apps中重复的应用
     *
     * @param apps 获取到的应用列表
     * @param apptem     之前已经保存的应用
     */
    private List<App> removeDuplicates(List<App> apps, List<App> apptem) {
        // When CommentValidator.isAnyEmpty reports true for the pair, the list comes back
        // unfiltered.
        if (CommentValidator.isAnyEmpty(apps, apptem)) {
            return apps;
        }

        for (Iterator<App> it = apps.iterator(); it.hasNext(); ) {
            App app = it.next();
            // Entries without a package name are removed even if they match nothing.
            if (app == null || TextUtils.isEmpty(app.packageName)) {
                it.remove();
                continue;
            }
            boolean duplicate = false;
            // Matching is by package name; the loop keeps scanning after a match, and the result
            // is the same.
            for (App tmp : apptem) {
                if (app.packageName.equals(tmp.packageName)) {
                    duplicate = true;
                }
            }
            // 将重复的应用和当前应用排除
            if (duplicate || currentApp != null && app.packageName.equals(currentApp.packageName)) {
                it.remove();
            }
        }
        return apps;
    }

    /**
     * 展示从标签获取到的应用列表
     */
    private void showTagApps() {
        // Any count other than exactly four is reported as a tag error.
        if (tagApps != null && tagApps.size() == 4) {
            if (listener != null) {
                listener.showApps(tagApps);
            }
        } else {
            postTagError();
        }
    }

    /**
     * 追加展示从分类获取到的应用列表
     */
    private void showCategoryApps() {
        if (categoryApps != null && categoryApps.size() == 4) {
            if (listener != null) {
                listener.appendApps(categoryApps);
            }
        } else {
            postCategoryError();
        }

    }

    private void postTagError() {
        // Posting through the main-looper Handler runs the error callback on the main thread,
        // whether it is triggered from onError or directly from loadTagApps.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Tag failures are signalled with showLoading3; category failures use
                    // hideLoading3.
                    listener.showLoading3();
                }
            }
        });
    }

    private void postCategoryError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.hideLoading3();
                }
            }
        });
    }

    /**
     * 将listener置空
     */
    @Override
    public void hideAuthorityTip() {
        // After this, row updates and error callbacks find no listener and do nothing.
        super.hideAuthorityTip();
        listener = null;
    }
}
