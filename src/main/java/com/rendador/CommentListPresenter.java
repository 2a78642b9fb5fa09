/*
 * Drives the comment section of an app detail screen: paged comment lists for five filters,
 * per-rating counts, and posting a new comment. Each filter keeps its own CommentListState with a
 * page cursor and the items gathered so far, and listType picks which one refresh, updateView and
 * isLastPage work on. Pages come from CommentRepository on the io scheduler and are merged in
 * handleListResult on the main thread, then pushed to view2. submitComment validates, throttles,
 * builds pendingComment and posts it; on success the comment is inserted locally through
 * addComment and announced with a CommentAddedEvent. onDataReady sets the loading flag, and the
 * request's end clears it.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.data.model.AllCount;
import com.melrevik.data.model.CommentCount;
import com.melrevik.data.model.CommentData;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.detail.model.CommentListState;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Random;

import rx.schedulers.Schedulers;

public class CommentListPresenter extends GuessYouLikePresenter {

    private CommentRepo requestService;
    /**
     * True from onDataReady until the request completes or fails; refresh called directly does not
     * set it, so isIdle only tracks loads started by onDataReady.
     */
    private boolean loading = false;
    /**
     * Type codes used throughout: 4 all, 1 good, 2 general, 3 poor, 5 latest.
     */
    private CommentListState allList = new CommentListState();
    private CommentListState goodList = new CommentListState();
    private CommentListState generalList = new CommentListState();
    private CommentListState poorList = new CommentListState();
    private CommentListState latestList = new CommentListState();


    private CommentView view2;

    /**
     * Number of leading entries in allList that addComment keeps ahead of a newly added comment;
     * taken from type 4 and type 1 responses.
     */
    private int topCount;
    /**
     * Both count objects come from the first page of a type 4 or 5 response, or a type 1 response
     * if none arrived yet; addComment creates empty ones if still null.
     */
    private CommentCount commentCount;
    private AllCount allCount;

    private final String[] goodTexts = {"挺好用的", "我觉得挺不错", "不错，赞一个"};
    private final String[] generalTexts = {"还行", "还不错", "一般般"};
    private final String[] poorTexts = {"感觉不怎么样", "我觉得不好用", "有待改进"};

    /**
     * Starts at 4, so the combined list is the one shown first.
     */
    private int listType = 4;

    protected int appId;
    private String appKey;

    private String packageName;

    /**
     * Built by submitComment, then given its avatar and display name in postComment's success
     * handler before it is added to the lists.
     */
    private CommentDetailInfo pendingComment;

    public CommentListPresenter(int appId, String appKey, String packageName) {
        super(true);
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
    }

    public void setView(CommentView view) {
        view2 = view;
    }

    /**
     * Only switches the selected list; nothing loads or redraws until refresh or onDataReady is
     * called.
     */
    public void showCombined(int type) {
        listType = type;
    }

    /**
     * 获取当前列表的state
     */
    private CommentListState getCurrentList() {
        // An unknown type yields null: refresh then requests page 1, updateView shows the empty
        // state, and isLastPage reports true.
        if (listType == 4) {
            return allList;
        } else if (listType == 2) {
            return generalList;
        } else if (listType == 1) {
            return goodList;
        } else if (listType == 3) {
            return poorList;
        } else if (listType == 5) {
            return latestList;
        }
        return null;
    }

    public void refresh(boolean forceReload) {
        CommentListState state = getCurrentList();
        // A non-forced refresh of a list that already has a page just redraws the cached items.
        if (!forceReload &&
                state != null &&
                state.page != null &&
                state.page.getNowPage() != 0) {
            updateView(false);
            return;
        }
        // The first load asks for page 1 with no offset; later loads ask for the next page with
        // the saved context as offset, e.g. after page 2 they request page 3.
        if (state == null || state.page == null) {
            requestComments(listType, 1, null);
        } else {
            requestComments(listType, state.page.getNowPage() + 1, state.page.getContextData());
        }
    }

    /**
     * 评论前的检查
     * 1) 检查用户是否安装了该应用,是则允许评论.否则提示安装后才能对该应用评论
     * 2) 检查用户是否登陆.否则通知登录
     */
    public void checkBeforeComment(String appPackage) {
        // Installation is checked before login; notifyLoginPrompt is reached only when both checks
        // pass.
        if (!DataCenter.getInstance(AppContext.get()).getLocalApps().isInstalled(appPackage)) {
            ToastUtil.show(R.string.can_comment_after_installed);
            //并且不允许评论
            return;
        }
        boolean anyLogin = Account.getExistedInstance().isLocalAccountLogin(AppContext.get());
        if (!anyLogin) {
            //登录
            notifyLoginRequired();
            return;
        }
        notifyLoginPrompt();
    }

    /**
     * 发表评论
     *
     * @param typeId  评论星级
     */
    public void submitComment(String content, String channel, int typeId, int checked) {
        StatisticReporter.onEvent("appdetail_comment_submit");
        // Non-empty text shorter than 5 characters is rejected, while empty text is allowed and
        // replaced by a random pooled phrase for the chosen rating.
        if (!TextUtils.isEmpty(content)) {
            int length = content.length();
            if (length < 5) {
                ToastUtil.show(R.string.less_than_five_character);
                return;
            }
        }
        boolean isAutoCommented = false;
        if (TextUtils.isEmpty(content)) {
            content = randomCommentText(typeId);
            isAutoCommented = true;
        }

        // A missing rating stops here, before the throttle timestamp is saved or any request is
        // made.
        if (typeId == -1) {
            notifyRatingRequired();
            return;
        }

        // Runs before the throttle check, so a throttled submit still triggers this view call.
        notifyPostStart();

        //防抖动
        long time = System.currentTimeMillis();
        // Per-app throttle: if the last comment was 10 000 ms ago, the difference is under 30000
        // and the submit stops. The time is saved before the request, so a failed post still
        // starts the 30-second window.
        if (((time - AppSettings2.getLastCommentTime(AppContext.get(), appId)) < 30000L)) { //限制30秒后才可评论
            ToastUtil.show(R.string.post_too_repeat);
            return;
        }
        AppSettings2.saveLastCommentTime(AppContext.get(), time, appId);

        pendingComment = new CommentDetailInfo();
        // With a local account the user name comes from user info field 1; without one the name is
        // left empty and the display name is the "me" string.
        boolean exist = Account.getExistedInstance().isLocalExisted();
        if (exist) {
            pendingComment.uname = Account.getExistedInstance().getUserInfo(1, AppContext.get());
        } else {
            pendingComment.uname = "";
            pendingComment.name = AppContext.get().getString(R.string.me);
        }
        pendingComment.comment = content;
        pendingComment.date = DateUtil2.format(time, "yyyy-MM-dd HH:mm");
        // Converts the rating button id into the type 1, 2 or 3 that the server and addComment
        // use.
        pendingComment.type = ratingToType(typeId);
        pendingComment.child = null;
        postComment(isAutoCommented, channel, checked);
    }

    private void requestComments(final int type, final int page, String offset) {
        // The repository is created on first use and shared by list and post requests.
        if (requestService == null) {
            requestService = new CommentRepository();
        }
        requestService.getComments(type, page, appId, appKey, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<Object>() {
                    // Runs on the main thread because of observeOn; the cast in onNext relies on
                    // the repository emitting CommentData objects.
                    public void handle(CommentData<CommentDetailInfo> response) {
                        handleListResult(response, type);
                    }

                    @Override
                    public void onNext(Object response) {
                        CommentData<CommentDetailInfo> typedResponse = (CommentData<CommentDetailInfo>) response;
                        handle(typedResponse);
                    }

                    @Override
                    public void onCompleted() {
                        // Cleared on both completion and error, so onDataReady can start the next
                        // load either way.
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // The view is told which page failed so it can react for that page.
                        notifyError(page);
                    }
                });
    }

    private void postComment(boolean isPhoneNum, String channel, int checked) {
        if (requestService == null) {
            requestService = new CommentRepository();
        }
        requestService.postComment(pendingComment, isPhoneNum, appId, channel, checked, appKey)
                .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<Object>() {
                    public void handleResult(Integer status) {
                        // On success the comment gets its avatar and the local "me" name, is
                        // broadcast to other screens, then inserted into this presenter's lists.
                        if (ServiceProxy.isSuccessCode(status)) {
                            String avatarUrl = Account.getExistedInstance().getUserInfo(
                                    6, AppContext.get());
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // Fixed resource URI used as the avatar when the account has none.
                                avatarUrl = "res:///2130838114";
                            }
                            pendingComment.avatar = avatarUrl;
                            pendingComment.uname = AppContext.get().getString(R.string.me);
                            EventBus.getDefault().post(new CommentAddedEvent(packageName, pendingComment));
                            addComment(pendingComment);
                            ToastUtil.show(R.string.comment_success);
                            StatisticReporter.onEvent("appdetail_comment_submit_ok");
                        } else {
                            // Server status codes 406, 407 and 408 each map to a specific toast;
                            // any other failure code shows the generic failure message.
                            if (406 == status) {
                                ToastUtil.show(R.string.word_too_long);
                            } else if (407 == status) {
                                ToastUtil.show(R.string.one_comment_thirty_min);
                            } else if (408 == status) {
                                ToastUtil.show(R.string.five_comments_one_day);
                            } else {
                                ToastUtil.show(R.string.comment_failure);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        // The cast relies on postComment emitting an Integer status code.
                        Integer typedResponse = (Integer) response;
                        handleResult(typedResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors only show a toast; no view callback or list change
                        // happens.
                        ToastUtil.show(R.string.comment_failure);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void handleListResult(CommentData<CommentDetailInfo> response, int type) {
        // A null response or one without a page skips merging, but the counts and list are still
        // pushed to the view below.
        if (!isEmptyResponse(response)) {
            switch (type) {
                case 4:
                    // Counts are refreshed only from page 1, so later pages never overwrite them;
                    // the all count is the sum of the three ratings, e.g. 5 + 2 + 1 = 8.
                    if (response.getPage().getNowPage() == 1) {
                        allList.count = response.commentCount.commentCount_1 + response.commentCount.commentCount_2 + response.commentCount.commentCount_3;
                        goodList.count = response.commentCount.commentCount_1;
                        generalList.count = response.commentCount.commentCount_2;
                        poorList.count = response.commentCount.commentCount_3;
                        allCount = response.count;
                        commentCount = response.commentCount;
                    }
                    allList.page = response.getPage();
                    topCount = response.topcount;
                    if (response.getList() != null) {
                        allList.list.addAll(response.getList());
                    }
                    break;
                case 1:
                    // The good tab fills the counts only if no all or latest response has set them
                    // yet.
                    if (allCount == null) {
                        if (response.getPage().getNowPage() == 1) {
                            allList.count = response.commentCount.commentCount_1 + response.commentCount.commentCount_2 + response.commentCount.commentCount_3;
                            goodList.count = response.commentCount.commentCount_1;
                            generalList.count = response.commentCount.commentCount_2;
                            poorList.count = response.commentCount.commentCount_3;
                            allCount = response.count;
                            commentCount = response.commentCount;
                        }
                    }
                    topCount = response.topcount;
                    goodList.page = response.getPage();
                    if (response.getList() != null) {
                        goodList.list.addAll(response.getList());
                    }
                    break;
                // General and poor responses update only their own list; counts and topCount are
                // left unchanged.
                case 2:
                    generalList.page = response.getPage();
                    if (response.getList() != null) {
                        generalList.list.addAll(response.getList());
                    }
                    break;
                case 3:
                    poorList.page = response.getPage();
                    if (response.getList() != null) {
                        poorList.list.addAll(response.getList());
                    }
                    break;
                case 5:
                    CommentData<CommentDetailInfo> response2 = response;
                    // The latest tab also refreshes the counts from its first page, but it does
                    // not update topCount.
                    if (response2.getPage() != null && response2.getPage().getNowPage() == 1) {
                        allList.count = response2.commentCount.commentCount_1 + response2.commentCount.commentCount_2 + response2.commentCount.commentCount_3;
                        goodList.count = response2.commentCount.commentCount_1;
                        generalList.count = response2.commentCount.commentCount_2;
                        poorList.count = response2.commentCount.commentCount_3;
                        allCount = response2.count;
                        commentCount = response2.commentCount;
                    }
                    latestList.page = response2.getPage();
                    if (response2.getList() != null) {
                        latestList.list.addAll(response2.getList());
                    }
                    break;
                default:
            }
        }
        notifyAllCount();
        notifyCommentCount();
        updateView(false);
    }

    /**
     * Inserts after the pinned top entries: with topCount 2 and 5 items the comment goes to index
     * 2; with only 1 item it goes to index 0.
     */
    public void addComment(CommentDetailInfo comment) {
        if (AnimationUtil.isNull(comment)) {
            return;
        }

        if (allList.list.size() >= topCount) {
            allList.list.add(topCount, comment);
        } else {
            allList.list.add(0, comment);
        }

        // Created empty when no list response has arrived yet, so the increments below never hit
        // null.
        if (commentCount == null) {
            commentCount = new CommentCount();
        }
        if (allCount == null) {
            allCount = new AllCount();
        }
        // Types 1, 2 and 3 also go to the front of the matching rating list and increase both
        // counters; any other type appears only in allList.
        if (comment.type == 2) {
            generalList.list.add(0, comment);
            ++commentCount.commentCount_2;
            ++allCount.dataCount_2;
        } else if (comment.type == 3) {
            poorList.list.add(0, comment);
            ++commentCount.commentCount_3;
            ++allCount.dataCount_3;
        } else if (comment.type == 1) {
            goodList.list.add(0, comment);
            ++commentCount.commentCount_1;
            ++allCount.dataCount_1;
        }
        notifyAllCount();
        notifyCommentCount();

        updateView(true);
        notifyCommentAdded();
    }

    private void updateView(boolean added) {
        if (view2 == null)
            return;
        CommentListState state = getCurrentList();

        // With items, the list is shown, followed by a footer state: if more pages exist, page 10
        // or higher gets showEmptyView (the same cap as isLastPage) and earlier pages get
        // showLoading2; otherwise hideError.
        if (state != null && state.list != null && state.list.size() > 0) {
            view2.showCommentList(state.list, added);
            if (state.page != null && state.page.hasMore()) {
                if (state.page.getNowPage() >= 10) {
                    view2.showEmptyView();
                } else {
                    view2.showLoading2();
                }
            } else {
                view2.hideError();
            }
        } else {
            // With no items, showEmpty runs, and showNoComment follows when the counts are unknown
            // or total zero.
            showEmpty();
            if (allCount == null || (allCount.dataCount_1 + allCount.dataCount_2 + allCount.dataCount_3) <= 0) {
                showNoComment();
            }
        }
        // Runs at the end of both branches.
        hideLoading();
    }

    /**
     * 根据评论星级随机产生默认评论
     *
     * @param typeId R.id.rb_comment_type 相关变量
     */
    private String randomCommentText(int typeId) {
        String content = "";
        // Seeded with the current time; an unrecognised id returns an empty string.
        Random r = new Random(System.currentTimeMillis());
        switch (typeId) {//根据星级以及字符串池产生评论
            case R.id.rb_comment_type_good:
                content = goodTexts[r.nextInt(3)];
                break;
            case R.id.rb_comment_type_general:
                content = generalTexts[r.nextInt(3)];
                break;
            case R.id.rb_comment_type_poor:
                content = poorTexts[r.nextInt(3)];
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 刷新各类评论的数量
     */
    private void notifyAllCount() {
        // Like every helper below, this forwards to a single view method and does nothing while no
        // view is attached, e.g. after hideAuthorityTip.
        if (view2 == null) {
            return;
        }

        view2.showAllCount(allCount);
    }

    private void notifyCommentCount() {
        if (view2 == null) {
            return;
        }

        view2.showCommentCount(commentCount);
    }

    private void showEmpty() {
        if (view2 == null) {
            return;
        }

        view2.onLoadStart();
    }

    private void showNoComment() {
        if (view2 == null) {
            return;
        }

        view2.hideLoading2();
    }

    private void hideLoading() {
        if (view2 == null) {
            return;
        }

        view2.showError();
    }

    private void notifyError(int page) {
        if (view2 == null) {
            return;
        }

        view2.onPageChanged(page);
    }

    private void notifyLoginRequired() {
        if (view2 == null) {
            return;
        }

        view2.onRefreshStart();
    }

    private void notifyRatingRequired() {
        if (view2 == null) {
            return;
        }

        view2.showMoreLoading();
    }

    private void notifyCommentAdded() {
        if (view2 == null) {
            return;
        }

        view2.onRefreshEnd();
    }

    private void notifyRefreshStart() {
        if (view2 == null) {
            return;
        }

        view2.hideEmptyView();
    }

    private void notifyPostStart() {
        if (view2 == null) {
            return;
        }

        view2.hideMoreLoading();
    }

    private void notifyLoginPrompt() {
        if (view2 == null) {
            return;
        }

        view2.onLoadEnd();
    }

    boolean isEmptyResponse(CommentData<CommentDetailInfo> response) {
        // A response whose page is null counts as empty even if it carries a list.
        return (response == null || response.getPage() == null);
    }


    @Override
    public void hideAuthorityTip() {
        super.hideAuthorityTip();

        // The superclass clears its own state first; loads already in flight still change the
        // lists but skip every view call.
        view2 = null;
    }

    @Override
    public void showAuthorityTip() {
    }
    public void onDataReady() {
        // Ignored while a load is running; the forced refresh then requests page 1, or the next
        // page if one is already loaded.
        if (!isIdle()) {
            return;
        }
        notifyRefreshStart();
        loading = true;
        refresh(true);
    }

    public boolean isLastPage() {
        CommentListState state = getCurrentList();
        // The pager stops when there is no state or page, page 10 is reached, or the server
        // reports no more pages.
        return (state == null ||
                state.page == null ||
                //最多请求10页
                state.page.getNowPage() >= 10 ||
                !state.page.hasMore());
    }
    public boolean isIdle() {
        return !loading;
    }
    /**
     * 获取各个星级的百分比
     */
    public String formatPercent(int total, int amount) {
        // For example, total 8 and amount 3 gives 37.5 and "37.5%", and total 3 and amount 1 gives
        // "33.3%" after half-up rounding to one decimal.
        double result = (amount * 100.0 / total);
        String percentText = "";
        try {
            // Uses the default locale, so the decimal separator follows the device settings;
            // grouping is off and at most three integer digits are kept.
            NumberFormat nFormat = NumberFormat.getInstance();
            nFormat.setGroupingUsed(false);
            nFormat.setRoundingMode(RoundingMode.HALF_UP);
            nFormat.setMaximumFractionDigits(1);
            nFormat.setMinimumFractionDigits(1);
            nFormat.setMaximumIntegerDigits(3);
            percentText = nFormat.format(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any formatting exception falls back to "0.0%".
            percentText = "0.0";
        }
        return percentText +
                "%";
    }
    /**
     * 产生提交使用的评论类型
     */
    private int ratingToType(int id) {
        // Unrecognised ids default to type 1, the good rating.
        int type = 1;
        switch (id) {
            case R.id.rb_comment_type_good:
                type = 1;
                break;
            case R.id.rb_comment_type_general:
                type = 2;
                break;
            case R.id.rb_comment_type_poor:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }//end ratingToType
}
