/*
 * Presents the paged recommend list. Each page from RecommendListTask becomes a TopicResultPage,
 * with topic items merged into the app list at the insert positions sent with page 1. A "refine"
 * topic on page 1 is filled from refined apps parsed from JSON kept in AppSettings2, minus any
 * apps already on the page. persistRefineState stores the refine state on a background thread,
 * then fetches a fresh response or reuses the stored JSON. It posts an AppTag event and refreshes
 * the view on the main thread. Guess-you-like tasks load apps related to a given app and send them
 * to the view.
 */
package com.melrevik.ui.home.recommend;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.model.App;
import com.melrevik.data.model.RefinedOpResponse;
import com.melrevik.data.model.TopicItem;
import com.melrevik.data.userbehavior.dao.UserBehaviorManager;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeManager;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeTask;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.mustappdialog.MustAppRequest;
import com.melrevik.util.AppListChunker;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PackageCollector;
import com.rendador.AppConverter;
import com.rendador.AppTag;
import com.rendador.BackgroundExecutor;
import com.rendador.MainThreadScheduler;
import com.rendador.PageLoader;
import com.rendador.RecommendListTask;
import com.rendador.RecommendPageResult;
import com.rendador.SectionListPresenter;
import com.rendador.TopicResultPage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RecommendPresenter extends SectionListPresenter<RecommendView, RecommendPageResult> {

    /**
     * Set from page 1 and kept for later pages. The values are 1-based positions in the merged
     * list, checked as absPosition + 1.
     */
    private List<Integer> insertPositions;

    /**
     * Snapshot of the page-1 apps, used to drop duplicates from the refined list. It is volatile
     * because the refine background task reads it. setTopicApps sets it to null once the topic is
     * filled, so later applyRefinedApps calls stop early until the next page 1.
     */
    private volatile List<App> recommendApps;
    /**
     * The first page-1 topic whose type is "refine", filled in place by setTopicApps.
     */
    private volatile TopicItem refineTopic;

    @Override
    protected PageLoader<RecommendPageResult> createLoader(String category) {
        return new RecommendListTask(category);
    }

    public RecommendPresenter(HomeCallback callback, String category, RecommendView view) {
        super(callback, category, view);
    }

    /**
     * Stores state and count on a background thread. A state of 0 stops after that. Any other
     * state fetches fresh refine data from the server when the interval is 0, the interval has
     * passed or no refine time is stored yet. Otherwise it reuses the stored JSON.
     */
    protected void persistRefineState(final int state, final int count) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final long currentTimeMillis = System.currentTimeMillis();
                // Hours between refreshes; it is multiplied by HOUR_IN_MILLIS below.
                int refineDuration = AppSettings2.getRefineInterval(AppContext.get()); // 整理间隔时间
                final boolean firstTime = AppSettings2.getRefineTime(AppContext.get()) == 0;    // 首次整理

                int prevVersion = AppSettings2.getRefineVersion(AppContext.get());

                // Only a stored nonzero version below 134 counts as an update, and only then is
                // the refine data reset. A missing version (0) does not reset.
                boolean versionUpdated = prevVersion != 0 && prevVersion < 134;

                if (versionUpdated) {
                    AppSettings2.resetRefine(AppContext.get(), true);
                }

                AppSettings2.setRefineVersion(AppContext.get(), 134);
                AppSettings2.setRefineState(AppContext.get(), state);
                AppSettings2.setRefineCount(AppContext.get(), count);

                // 结束状态不处理
                if (state == 0) {
                    return;
                }

                long refineTime = AppSettings2.getLastRefineTime(AppContext.get());
                // For example, with an interval of 24 and a last refine 25 hours ago, delta
                // exceeds 24 × 3,600,000 ms and a fresh request is made.
                long delta = currentTimeMillis - refineTime;

                // 根据当前时间与整理完成时间决定是否需要重新请求服务器
                if (refineDuration == 0 || delta > refineDuration * DateUtils.HOUR_IN_MILLIS || firstTime) {
                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread through MainThreadScheduler.
                    new MustAppRequest(currentTimeMillis).fetch().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // Runs after the stream completes and passes the same timestamp that
                            // was given to the request.
                            UserBehaviorManager.getInstance().deleteBySpecialTime(currentTimeMillis);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((RefinedOpResponse)o);
                        }

                        // The response is serialized back to JSON and stored. The event and the UI
                        // update happen only if saving succeeds, so the refined list is always
                        // read back from what was saved.
                        public void handleResponse(RefinedOpResponse result) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<RefinedOpResponse>() {
                                }.getType();

                            String json = gson.toJson(result, type);

                            if (AppSettings2.saveRefineJson(AppContext.get(), json)) {
                                AppTag refine = new AppTag();
                                refine.label = "loadRefinedAppData";
                                refine.selected = false;

                                EventBus.getDefault().post(refine);

                                applyRefinedApps();

                            }

                        }


                    });
                } else {
                    // Reuses the stored JSON without a request. When it is empty, no event is
                    // posted and the list is not touched.
                    String refineJson = AppSettings2.getRefineJson(AppContext.get());
                    if (!TextUtils.isEmpty(refineJson)) {
                        AppTag refine = new AppTag();
                        refine.label = "loadRefinedAppData";
                        refine.selected = false;

                        EventBus.getDefault().post(refine);

                        applyRefinedApps();

                    }
                }
            }
        });
    }

    /**
     * Returns early before page 1 has loaded or after the topic has already been filled. The
     * refined list is built on the calling thread, and only the topic update and refresh move to
     * the main thread. setTopicApps ignores lists shorter than 4, so the refresh can happen with
     * no change to the topic.
     */
    private void applyRefinedApps() {
        if (recommendApps == null) {
            return;
        }

        final List<App> refined = fetchRefinedApps(recommendApps);

        // 清理完成后通知UI更新
        BackgroundExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // view can be null by the time this runs on the main thread, and then the result
                // is dropped.
                if (view != null) {
                    setTopicApps(refineTopic, refined);
                    view.refreshList();
                }
            }
        });
    }

    /**
     * Returns null when the result or its app list is missing. On page 1 the refine snapshot and
     * topic are loaded and insertPositions is replaced. Any page merges topics when insert
     * positions exist, and otherwise uses the superclass conversion. A result with no page info is
     * not treated as page 1 and keeps the earlier insertPositions.
     */
    @Override
    protected TopicResultPage convert(RecommendPageResult result) {

        if (result == null || result.apps == null) {
            return null;
        }

        if (result.page != null && result.page.getNowPage() == 1) {
            loadRefineTopic(result);
            insertPositions = result.insertPositions;
        }

        if (insertPositions != null && !insertPositions.isEmpty()) {
            return mergeWithInsertions(result);
        } else {
            return super.convert(result);
        }
    }

    /**
     * Merges this page's apps with topics. insertOffset, cachedTopics, addTopic and
     * addCachedTopics are inherited from SectionListPresenter. An app is taken from the iterator
     * only on passes that do not insert a topic, so an insertion never skips an app.
     */
    private TopicResultPage mergeWithInsertions(RecommendPageResult result) {
        List mergeApps = new ArrayList<>();
        List<App> apps = result.apps;
        List<TopicItem> topics = result.topics;
        boolean topicAdded = false;

        // On page 1, with no page info or with no cached topics, the offset restarts at 0 and this
        // page's topics are used. Later pages use the cached topics instead.
        if (result.page == null || result.page.getNowPage() == 1 || cachedTopics == null || cachedTopics.isEmpty()) {
            insertOffset = 0;
        } else {
            topics = cachedTopics;
        }
        // Runs before merging, so the apps it removes from result.apps never reach the merged
        // list.
        removeDuplicateTopicApps(result);

        // 如果该页没有专题，则直接添加全部应用
        if (topics == null || topics.isEmpty()) {
            mergeApps.addAll(apps);
        } else {
            Iterator<App> it = apps.iterator();
            while (it.hasNext()) {
                // absPosition counts items already placed across pages. For example, with
                // insertOffset 0 and insertPositions [3], the pass after two apps gives
                // absPosition 2, and because 3 is listed a topic is attempted there.
                int absPosition = insertOffset + mergeApps.size();
                if (insertPositions.contains(absPosition + 1) && !topicAdded) {
                    // Once addTopic returns false, topicAdded becomes true and no further topic is
                    // tried on this page.
                    topicAdded = !addTopic(topics, mergeApps);
                } else {
                    App app = it.next();
                    mergeApps.add(app);
                }
                // After the last app is taken, addCachedTopics gets the merged size.
                if (!it.hasNext()) {
                    addCachedTopics(topics, mergeApps.size());
                }
            }
        }
        TopicResultPage page = new TopicResultPage();
        page.items = mergeApps;
        // Takes result.banners, not the list used for merging.
        page.topics = result.banners;
        return page;
    }

    /**
     * Applies only on page 1, when positions 1 and 2 are both insert positions and the first two
     * topics both have showType 6. For each of the two topics with at least five apps, page apps
     * sharing a package name with its first five are removed from result.apps. A topic with fewer
     * than five leaves its list null, so nothing is removed for it.
     */
    private void removeDuplicateTopicApps(RecommendPageResult result) {
        if (result.page != null && result.page.getNowPage() == 1) {
            // 只处理插在第1、2位的两个专题
            if (!insertPositions.contains(1) || !insertPositions.contains(2)) {
                return;
            }
            List<TopicItem> topicItems = result.topics;
            List<App> apps = result.apps;
            if (topicItems == null || topicItems.size() < 2 || topicItems.get(0).showType != 6 || topicItems.get(1).showType != 6) {
                return;
            }
            TopicItem first = topicItems.get(0);
            TopicItem second = topicItems.get(1);

            List<App> firstApps = null;
            List<App> secondApps = null;

            PackageCollector collector = new PackageCollector();

            collector.collect(first.soft);

            // 去重取前5个
            if (first.soft != null && first.soft.size() >= 5) {
                // subList is a view of first.soft; only result.apps is changed by the removal.
                firstApps = first.soft.size() > 5 ? first.soft.subList(0, 5) : first.soft;
            }

            removeDuplicateApps(firstApps, apps);

            collector.collect(second.soft);

            // 去重取前5个
            if (second.soft != null && second.soft.size() >= 5) {
                secondApps = second.soft.size() > 5 ? second.soft.subList(0, 5) : second.soft;
            }

            removeDuplicateApps(secondApps, apps);
        }
    }

    private void loadRefineTopic(RecommendPageResult result) {
        // result.apps is non-null, because convert returns early otherwise. A new list is
        // published each time, so a background task keeps iterating the list it already read.
        recommendApps = new ArrayList<>(result.apps);

        List<TopicItem> topics = result.topics;

        if (topics == null || topics.isEmpty()) {
            return;
        }
        // The first topic typed "refine" wins, and the loop stops there.
        for (TopicItem topic : topics) {
            if (topic != null && "refine".equals(topic.type)) {
                refineTopic = topic;
                break;
            }
        }
        List<App> refinedApps = fetchRefinedApps(recommendApps);
        // At least four refined apps are needed to fill the topic. Otherwise the refine topic is
        // removed from this page's topics.
        if (refinedApps != null && refinedApps.size() >= 4) {
            setTopicApps(refineTopic, refinedApps);
        } else {
            topics.remove(refineTopic);
        }

    }

    /**
     * Parses the stored refine JSON, and any parse exception is printed and treated as no data.
     * The converted apps lose every entry whose package is already in recommendApps, and the rest
     * are passed to AppListChunker with a size of 4. null is returned when there is no data or
     * nothing converts.
     */
    private List<App> fetchRefinedApps(List<App> recommendApps) {
        Gson gson = new Gson();
        RefinedOpResponse refinedApps = null;

        try {
            String json = AppSettings2.getRefineJson(AppContext.get());
            Type type = new TypeToken<RefinedOpResponse>() {
            }.getType();

            refinedApps = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (refinedApps != null) {
            AppConverter.Builder builder = new AppConverter.Builder();
            ArrayList<App> refinedList = builder.convert(refinedApps.soft);

            if (refinedList != null && !refinedList.isEmpty()) {
                // 去除整理应用中已经存在的应用
                removeDuplicateApps(recommendApps, refinedList);

                return new AppListChunker().chunk(refinedList, 4);
            }

        }

        return null;
    }

    /**
     * Changes only refinedApps. It removes every entry whose non-empty package name matches any
     * non-null entry of recommendApps. For example, with [a, b] and [b, c, b], the second list
     * ends as [c]. A null or empty list on either side changes nothing. The second list must
     * support Iterator.remove.
     */
    private void removeDuplicateApps(List<App> recommendApps, List<App> refinedApps) {
        // 去除已存在应用
        if (recommendApps == null || recommendApps.isEmpty()
                || refinedApps == null || refinedApps.isEmpty()) {
            return;
        }

        for (int i = 0; i < recommendApps.size(); i++) {
            App recommendApp = recommendApps.get(i);

            Iterator<App> itor = refinedApps.iterator();
            while (itor.hasNext()) {
                String packageName = itor.next().packageName;
                if (!TextUtils.isEmpty(packageName) && recommendApp != null
                        && packageName.equals(recommendApp.packageName)) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * Changes nothing when the topic is null or fewer than four apps are given. Otherwise the
     * topic gets its own copy of the list and showType 200, and clearing recommendApps stops later
     * refine passes until page 1 reloads.
     */
    private void setTopicApps(TopicItem topic, List<App> refinedList) {
        if (topic != null && refinedList != null && refinedList.size() >= 4) {
            topic.soft = new ArrayList<>(refinedList);  // 重新构造List
            topic.showType = 200;
            recommendApps = null;
        }
    }

    /**
     * Created with its callback on the first showGuessYouLike call and reused after that.
     */
    private GuessYouLikeManager guessYouLikeManager;

    /**
     * Ignores a null app or a negative position. A success with a list calls the view with code 3
     * and the apps. A null list or an error calls it with code 5 and null. Each call is keyed by
     * the task's package name and index.
     */
    public void showGuessYouLike(App app, int absPosition, ArrayList<String> sources) {
        if (app == null || absPosition < 0) {
            return;
        }

        if (guessYouLikeManager == null) {
            guessYouLikeManager = new GuessYouLikeManager();
            guessYouLikeManager.setCallback(new GuessYouLikeTask.GuessYouLikeCallback() {

                @Override
                public void onLoadSuccess(List<App> guessApps, GuessYouLikeTask task) {
                    if (view != null && task != null && task.getApp() != null) {
                        if (guessApps != null) {
                            view.showAppList(3, task.getApp().packageName, task.getIndex(), guessApps);
                        } else {
                            view.showAppList(5, task.getApp().packageName, task.getIndex(), null);
                        }
                    }
                }

                @Override
                public void onLoadError(GuessYouLikeTask task) {
                    if (view != null && task != null && task.getApp() != null) {
                        view.showAppList(5, task.getApp().packageName, task.getIndex(), null);
                    }
                }

                @Override
                public void onTaskFinished(GuessYouLikeTask task) {
                    // Every finished task is passed to cancel on the manager.
                    if (task != null && guessYouLikeManager != null) {
                        guessYouLikeManager.cancel(task);
                    }
                }
            });
        }

        GuessYouLikeTask task = guessYouLikeManager.createTask(app, absPosition, sources, 6);

        guessYouLikeManager.execute(task);
    }

    /**
     * Calls the no-argument cancel on the manager, if one exists yet.
     */
    public void showStateView() {
        if (guessYouLikeManager != null) {
            guessYouLikeManager.cancel();
        }
    }

    @Override
    public void refresh(boolean visible) {
        // Becoming visible cancels guess-you-like work before the base refresh runs.
        if (visible) {
            showStateView();
        }

        super.refresh(visible);
    }
}
