/*
 * Shows a floating promotional entrance over an app list, fed from one of three sources: an XQ
 * entrance entity, a business floating ad, or an activity item with a static or animated icon.
 * showEmptyView creates a FloatActPresenter on its first call and asks it to load entrances. The
 * showActItem, showEntrance and hideEntranceEmpty callbacks store what arrives and display it only
 * if the settings switch is on, AdConfig.entranceHidden is false and the user has not closed it.
 * onResume re-applies the stored data through updateEntrance, with XQ first, then ad, then act
 * item. List scrolling slides the entrance out or in after enough travel in one direction, and
 * slideIn and slideOut share visibility, animating and pending flags so a request made
 * mid-animation is replayed when that animation ends.
 */
package com.melrevik.ui.common.applist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.common.FastScrollAppListFragment2;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppSettings2;
import com.galdetix.ads.ad.FloatingAd;
import com.rendador.EntranceView;
import com.rendador.FloatActPresenter;
import com.facebook.drawee.interfaces.DraweeController;
import com.rendador.ImageLoadingListener;
import com.rendador.PagedListPresenter;
import com.rendador.ResultPage;
import com.rendador.XQTaskNavigator;
import com.we.interfaces.AdViewListener;

import javax.annotation.Nullable;

import org.json.JSONObject;

//应用列表 fragment，带活动图标
public abstract class FloatingActAppListFragment<VO extends ResultPage, MvpPresenter extends PagedListPresenter<?, VO, ?>>
        extends FastScrollAppListFragment2<VO, MvpPresenter> implements EntranceView {

    /**
     * Shows the act item's or XQ entrance's icon; it is hidden while a business ad fills
     * actContainer instead.
     */
    protected SimpleDraweeView actImage;
    /**
     * Wrapper that is shown, hidden and slid as a whole; slideIn and slideOut animate its
     * translationY.
     */
    protected View             actEnterView;
    /**
     * Set only in showActItem; the click handler falls back to it when xqEntrance is null.
     */
    protected ActItem          actItem;

    /**
     * Created lazily in showEmptyView with this fragment as its view, then reused; onAdFailed asks
     * it to reload when the business ad fails.
     */
    protected FloatActPresenter    floatActPresenter;
    /**
     * Once set in showEntrance it is never cleared here, so it keeps priority over the ad and
     * actItem in updateEntrance and in the click handler.
     */
    protected XQEntranceEntity     xqEntrance;
    /**
     * Receives the business ad views and is emptied before each new FloatingAd is built, so ads do
     * not pile up.
     */
    private   ViewGroup            actContainer;
    /**
     * One listener shared by every icon controller: a set image reveals the entrance, and a final
     * or intermediate failure hides it.
     */
    private   ImageLoadingListener imageListener;
    /**
     * Set only by the close button and never reset here, so it blocks every later show path for
     * this fragment instance.
     */
    private   boolean              closedByUser;
    /**
     * Starts true, so a slideIn before any slideOut only records flags and returns without
     * animating.
     */
    private   boolean              isVisibleState = true;//动画状态
    /**
     * While true, slideIn and slideOut only record a pending request and return.
     */
    private   boolean              animating = false;
    /**
     * showPending and hidePending are always opposite after any slide call, so the most recent
     * request wins when the running animation ends.
     */
    private   boolean              showPending = false;//待执行的显示动画
    private   boolean              hidePending = false;//待执行的隐藏动画
    private   View                 closeIcon;//关闭按钮

    /**
     * Signed pixel run of scrolling in the current direction; a change of direction restarts it
     * from that dy.
     */
    protected int scrollOffset = 0;//滑动距离
    /**
     * Summed from every onScrolled dy, whether or not the float is enabled.
     */
    protected int totalScrollY = 0;//累计滑动距离
    /**
     * Gates the scroll-driven slides; show paths set it true, and only updateEntrance's hidden
     * branch sets it false.
     */
    protected boolean floatEnabled = false;//是否允许显示 浮窗

    /**
     * Set by hideEntranceEmpty and cleared by showActItem or ad failure; it picks the ad path in
     * updateEntrance and the business close statistic.
     */
    private boolean isBusinessAd;

    @Override
    protected View inflateListView(LayoutInflater inflater, ViewGroup container) {
        // addScrollListener below depends on the superclass having created recyclerView during
        // this inflate.
        View rootView = super.inflateListView(inflater, container);

        actImage = (SimpleDraweeView) rootView.findViewById(R.id.img_act_enter);
        actEnterView = rootView.findViewById(R.id.act_enter);
        actContainer = (ViewGroup) rootView.findViewById(R.id.act_container);
        actEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An XQ entrance takes precedence, and it reacts only on recommend and game lists;
                // other list types do nothing on click while xqEntrance is set.
                if (xqEntrance != null) {
                    if ("type_recommend".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                        // 6 is passed for the recommend list and 8 for the game list, together
                        // with the entity's page and activity id.
                        XQTaskNavigator.openTaskPage(getActivity(), 6, xqEntrance.getXqlmPage(), xqEntrance.getActivityId());
                        StatisticReporter.report("main_list_float_xq_click_" + xqEntrance.getActivityId());
                    } else if ("type_game".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                        XQTaskNavigator.openTaskPage(getActivity(), 8, xqEntrance.getXqlmPage(), xqEntrance.getActivityId());
                        StatisticReporter.report("game_list_float_xq_click_" + xqEntrance.getActivityId());
                    }
                } else {
                    if (actItem != null) {
                        if ("type_recommend".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                            StatisticReporter.report("main_list_float");
                        } else if ("type_game".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                            StatisticReporter.report("game_list_float");
                        } else if ("type_soft".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                            StatisticReporter.report("soft_list_float");
                        } else if ("az_bsph".equals(FloatingActAppListFragment.this.clickConfig.listType)) {
                            StatisticReporter.report("ranking_list_float");
                        }
                        // Shares the topic for any list type, even when none of the statistic
                        // branches above matched.
                        TopicLauncher.shareTopic(getActivity(), actItem, "floatact");
                    }
                }
            }
        });

        //关闭活动入口
        closeIcon = rootView.findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hides at once without animation; the flag then keeps updateEntrance and the show
                // callbacks from bringing it back.
                closedByUser = true;
                actEnterView.setVisibility(View.GONE);
                if (isBusinessAd) {
                    StatisticReporter.report("main_list_float_business_close");
                }
            }
        });

        /**
         * 加载图片监听
         */
        imageListener = new ImageLoadingListener() {
            @Override
            public void onFinalImageSet(String imageUri, @Nullable Object imageInfo,
                                        @Nullable Animatable animation) {
                // Visibility is set only when the image really arrives, so an unreachable icon
                // never shows an empty frame.
                actEnterView.setVisibility(View.VISIBLE);
                // The close button's visibility follows AppSettings2.showCloseIcon on every
                // successful load.
                closeIcon.setVisibility(AppSettings2.showCloseIcon() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Both failure callbacks hide the whole entrance.
                actEnterView.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                actEnterView.setVisibility(View.GONE);
            }
        };

        //滑动列表的事件
        addScrollListener();

        // The scroll listener must be registered after super inflation, and it is.
        return rootView;
    }

    /**
     * 添加滑动监听
     */
    private void addScrollListener() {
        // Without a recycler view no scroll hiding happens, and the entrance stays where it is.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalScrollY += dy;
                    if (floatEnabled) {
                        // Example, if the dimension resolves to 100 px: dy values of -40, -40 and
                        // -30 give offsets of -40, -80 and -110, so slideIn fires on the third; a
                        // following dy of +20 resets the offset to 20 rather than -90.
                        if (dy <= 0) {//手指向下滑动
                            if (scrollOffset <= 0) {
                                scrollOffset += dy;
                            } else {
                                scrollOffset = dy;
                            }

                            // This keeps firing on every further scroll past the threshold;
                            // slideIn returns early when already visible, so repeats only refresh
                            // the pending flags.
                            if (Math.abs(scrollOffset) >= getResources().getDimensionPixelSize(R.dimen.default_50dp)) {
                                slideIn();
                            }
                        } else {//手指向上滑动
                            // Mirror of the downward case: the run grows while dy stays positive
                            // and restarts from dy after a downward scroll.
                            if (scrollOffset >= 0) {
                                scrollOffset += dy;
                            } else {
                                scrollOffset = dy;
                            }

                            if (Math.abs(scrollOffset) >= getResources().getDimensionPixelSize(R.dimen.default_50dp)) {
                                slideOut();
                            }
                        }
                    }

                }

            });
        }
    }

    @Override
    public void showEmptyView() {
        // Hides any stale entrance first, then (re)loads through the presenter.
        hideEntrance();
        if (this.floatActPresenter == null) {
            this.floatActPresenter = new FloatActPresenter(getListType());
            this.floatActPresenter.setView(this);
        }
        this.floatActPresenter.loadEntrances();

    }

    protected abstract int getListType();

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the switches on every resume, because settings or AdConfig may have changed
        // while the fragment was paused.
        updateEntrance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.floatActPresenter != null) {
            // Lets the presenter hide its authority tip when the fragment goes away.
            this.floatActPresenter.hideAuthorityTip();
        }
    }

    /**
     * 更新入口信息，核心方法
     */
    protected void updateEntrance() {
        // actImage is null before inflateListView, so calls before the view exists do nothing.
        if (actImage != null) {
            // 根据是否开启开关决定是否展示
            boolean showEntrance =
                    SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                            && !closedByUser && !AdConfig.entranceHidden;

            // Priority is XQ entrance, then business ad, then act item; if none is stored, the
            // float is enabled but nothing is shown.
            if (showEntrance) {
                floatEnabled = true;
                if (xqEntrance != null) {
                    showXqEntrance();
                } else if (isBusinessAd) {
                    showAdEntrance();
                } else if (actItem != null) {
                    showActItemEntrance();
                }
            } else {
                floatEnabled = false;
                // The hide path animates out and clears the close icon and pending flags through
                // hideEntrance.
                hideEntrance();
            }
        }
    }

    private void showActItemEntrance() {
        if (actImage == null || actEnterView == null) {
            return;
        }
        actEnterView.setVisibility(View.VISIBLE);
        actImage.setVisibility(View.VISIBLE);
        // The ad container is hidden so only the icon shows.
        actContainer.setVisibility(View.GONE);
        DraweeController controller;
        // The animated icon wins when present and auto-plays; if both icon fields are empty, no
        // new controller is attached and actImage keeps its previous content.
        if (!TextUtils.isEmpty(actItem.gifIcon)) {
            PipelineDraweeControllerBuilder controllerBuilder;
            controllerBuilder = Fresco.newDraweeControllerBuilder();
            controller = controllerBuilder
                    .setAutoPlayAnimations(true)
                    .setUri(UriUtil.parseUriOrNull(actItem.gifIcon))
                    .setControllerListener(imageListener)
                    .build();
            actImage.setController(controller);
        } else if (!TextUtils.isEmpty(actItem.icon)) {
            PipelineDraweeControllerBuilder controllerBuilder;
            controllerBuilder = Fresco.newDraweeControllerBuilder();
            controller = controllerBuilder
                    .setUri(UriUtil.parseUriOrNull(actItem.icon))
                    .setControllerListener(imageListener)
                    .build();
            actImage.setController(controller);
        }

        // Runs even when no controller was set, so the wrapper slides in whatever it currently
        // holds.
        slideIn();
    }

    private void showXqEntrance() {
        if (actImage == null || actEnterView == null) {
            return;
        }
        actEnterView.setVisibility(View.VISIBLE);
        actImage.setVisibility(View.VISIBLE);
        actContainer.setVisibility(View.GONE);
        DraweeController controller;
        // With an empty icon, no controller is attached, but the slide still runs.
        if (xqEntrance != null && !TextUtils.isEmpty(xqEntrance.getIcon())) {
            PipelineDraweeControllerBuilder controllerBuilder;
            controllerBuilder = Fresco.newDraweeControllerBuilder();
            controller = controllerBuilder
                    .setAutoPlayAnimations(true)
                    .setUri(UriUtil.parseUriOrNull(xqEntrance.getIcon()))
                    .setControllerListener(imageListener)
                    .build();
            actImage.setController(controller);
        }

        slideIn();
    }

    private void showAdEntrance() {
        if (actEnterView == null || actContainer == null) {
            return;
        }
        actEnterView.setVisibility(View.VISIBLE);
        // The ad path swaps the icon for the ad container.
        actImage.setVisibility(View.GONE);
        actContainer.setVisibility(View.VISIBLE);
        actContainer.removeAllViews();
        // Width and height both come from float_act_size; the ad callbacks drive the close icon,
        // statistics and fallback.
        new FloatingAd(getActivity(), actContainer, new AdViewListener(){
            @Override
            public void onAdShow(JSONObject jsonObject) {
                // isAdded guards against callbacks arriving after the fragment has detached.
                if (isAdded() && closeIcon != null) {
                    closeIcon.setVisibility(AppSettings2.showCloseIcon() ? View.VISIBLE : View.GONE);
                    StatisticReporter.report("main_list_float_business_show");
                }
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                StatisticReporter.report("main_list_float_business_click");
            }

            @Override
            public void onAdFailed(JSONObject jsonObject) {
                //商业化广告展示失败，重新加载 xq/活动入口
                if (isAdded()) {
                    // On failure the entrance is hidden and the presenter reloads, and
                    // isBusinessAd is cleared so later updateEntrance calls stop choosing the ad
                    // path.
                    hideEntrance();
                    if (floatActPresenter != null) {
                        floatActPresenter.reload();
                    }
                    isBusinessAd = false;
                }
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {

            }

            @Override
            public void onAdSwitch(JSONObject jsonObject) {

            }
        }, "10022001", getResources().getDimensionPixelSize(R.dimen.float_act_size), getResources().getDimensionPixelSize(R.dimen.float_act_size),
                2 * 1000);

        // The slide starts immediately and does not wait for onAdShow.
        slideIn();
    }

    /**
     * 向上滑动进入
     */
    protected void slideIn() {
        // The request is recorded before the early return, so a slideIn arriving mid-slideOut is
        // replayed when that slide ends.
        showPending = true;
        hidePending = false;
        //如果是可见状态或正在动画的话就直接返回
        if (isVisibleState || animating) {
            return;
        } else {
            // Marked visible before the animator starts, so another slideIn in the meantime
            // returns early instead of starting a second animator.
            isVisibleState = true;
        }
        // Moves the view up from 200 dp below its place to its resting position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actEnterView, "translationY", new float[] { AppSettings2.dip2px(
                AppContext.getContext(), 200.0f), 0.0F });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After finishing, any slideOut requested meanwhile is run, so a quick scroll
                // reversal still ends in the right state.
                isVisibleState = true;
                animating = false;
                showPending = false;
                //检测当前是否允许滑出动画
                if (hidePending) {
                    slideOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Sliding in takes 400 ms; sliding out takes 600 ms.
        animator.setDuration(400);
        animator.start();
    }

    /**
     * 向下滑动退出
     */
    protected void slideOut() {
        showPending = false;
        hidePending = true;
        //如果是不可见状态或正在动画的话就直接返回
        if (!isVisibleState || animating) {
            return;
        } else {
            isVisibleState = false;
        }

        // Moves from the resting position to 200 dp below it, off the bottom.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actEnterView, "translationY", new float[] { 0.0F, AppSettings2.dip2px(
                AppContext.getContext(), 200.0f) });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirror of slideIn's end handling: a slideIn requested during this slide is
                // replayed now.
                isVisibleState = false;
                animating = false;
                hidePending = false;
                //检测当前是否允许滑入动画
                if (showPending) {
                    slideIn();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(600);
        animator.start();
    }

    //隐藏入口按钮
    protected void hideEntrance() {
        if (actImage != null) {
            // The flags are cleared after calling slideOut, so if an animation is already running,
            // no follow-up slide is replayed when it ends; the scroll run also restarts from zero.
            closeIcon.setVisibility(View.GONE);
            slideOut();
            scrollOffset = 0;
            showPending = false;
            hidePending = false;
        }
    }

    @Override
    public void showActItem(ActItem item) {
        // closedByUser is checked here in the guard rather than in showEntrance below.
        if (isAdded() && item != null && actImage != null && !closedByUser) {
            // Leaving the ad mode lets updateEntrance fall through to this act item when no XQ
            // entrance is stored.
            isBusinessAd = false;
            actItem = item;
            // 根据是否开启开关决定是否展示
            boolean showEntrance =
                    SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                            && !AdConfig.entranceHidden;

            // The item is stored even when the switches hide it, so a later updateEntrance can
            // still show it.
            if (showEntrance) {
                floatEnabled = true;
                showActItemEntrance();

                if ("type_recommend".equals(clickConfig.listType)) {
                    // The source is set to 102, 103 or 104 by list type; the ranking list leaves
                    // it unchanged and only reports.
                    actItem.source = 102;
                    StatisticReporter.report("main_list_float_show");
                } else if ("type_game".equals(clickConfig.listType)) {
                    actItem.source = 103;
                    StatisticReporter.report("game_list_float_show");
                } else if ("type_soft".equals(clickConfig.listType)) {
                    actItem.source = 104;
                    StatisticReporter.report("soft_list_float_show");
                } else if ("az_bsph".equals(clickConfig.listType)) {
                    StatisticReporter.report("ranking_list_float_show");
                }
            }
        }
    }

    @Override
    public void showEntrance(XQEntranceEntity xqEntranceEntity) {
        if (isAdded() && xqEntranceEntity != null && actImage != null) {
            // Stored before the switch check so onResume's updateEntrance can show it later.
            xqEntrance = xqEntranceEntity;
            // 根据是否开启开关决定是否展示
            boolean showEntrance =
                    SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                            && !closedByUser && !AdConfig.entranceHidden;

            if (showEntrance) {
                floatEnabled = true;
                showXqEntrance();

                if ("type_recommend".equals(clickConfig.listType)) {
                    StatisticReporter.report("main_list_float_xq_show_" + xqEntrance.getActivityId());
                } else if ("type_game".equals(clickConfig.listType)) {
                    StatisticReporter.report("game_list_float_xq_show_" + xqEntrance.getActivityId());
                }
            }
        }
    }

    @Override
    public void hideEntranceEmpty() {
        if (isAdded() && actContainer != null) {
            // Ad mode is set even when the switches block showing, so updateEntrance picks the ad
            // path once they allow it, unless an XQ entrance is stored.
            isBusinessAd = true;
            // 根据是否开启开关决定是否展示
            boolean showEntrance =
                    SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)
                            && !closedByUser && !AdConfig.entranceHidden;

            if (showEntrance) {
                floatEnabled = true;
                showAdEntrance();
            }
        }
    }
}
