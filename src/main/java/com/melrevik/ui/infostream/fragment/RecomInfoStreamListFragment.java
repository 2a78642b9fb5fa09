/*
 * Shows a floating activity icon and full-screen activity items over the first page of a
 * recommended info stream list. When page 0 becomes visible, onVisible creates a FloatActPresenter
 * once and asks it to load entrances. The presenter calls back showActItem for the floating icon
 * and showActDetail for the full-screen item. A scroll listener builds up signed scroll runs and
 * slides the icon in or out once a run passes a threshold. The floatShown, animating, pendingShow
 * and pendingHide flags queue a slide requested mid-animation until that animation ends, and a
 * full-screen item that cannot be shown yet waits in pendingItem for a later retry.
 */
package com.melrevik.ui.infostream.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.home.FullAdFragment;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.util.AdConfig;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PromptChecker;
import com.rendador.AppTag;
import com.rendador.EntranceView;
import com.rendador.FloatActPresenter;
import com.facebook.drawee.interfaces.DraweeController;

public class RecomInfoStreamListFragment extends DefInfoStreamListFragment implements
        EntranceView {

    private SimpleDraweeView floatView;
    protected ActItem floatItem;
    /**
     * Starts true, so the first resetFloat from onVisible really animates the icon out of view
     * before any item arrives.
     */
    private boolean floatShown = true;
    /**
     * Set by the animator's start callback and cleared at its end, so slideIn and slideOut never
     * start a second animation over a running one.
     */
    private boolean animating = false;
    /**
     * The latest requested direction, kept in these two flags so that an animation's end handler
     * can play a slide requested while it ran.
     */
    private boolean pendingShow = false;
    private boolean pendingHide = false;
    /**
     * Signed run length in pixels: positive for a downward run, negative for an upward run, reset
     * whenever the direction flips.
     */
    protected int scrollDownDistance = 0; // 向下滑距离
    protected int scrollTotal = 0; // 上滑+下滑的整体距离
    protected boolean floatEnabled = false;
    private FloatActPresenter countdownTimer;
    private ActItem pendingItem; // 暂存未能展示的全屏活动

    /**
     * Packs the category and page position into the arguments under the keys the parent fragment
     * reads.
     */
    public static InfoStreamListFragment newInstance(String category,int pos) {
        InfoStreamListFragment fragment=new RecomInfoStreamListFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_category", category);
        args.putInt("bundle_key_position", pos);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initListViews(View rootView) {
        super.initListViews(rootView);
        // Checked only after super has set up the list, so the parent still initializes when there
        // is no root view.
        if (rootView == null) {
            return;
        }
        floatView = (SimpleDraweeView) rootView.findViewById(R.id.act_enter);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicLauncher.shareTopic(getActivity(), floatItem, "floatact");
                StatisticReporter.report("hotspot_float_click");
            }
        });

        // Attaches the listener only if the parent has already created recyclerView; otherwise the
        // icon never reacts to scrolling.
        bindScrollListener();
    }

    @Override
    protected void lazyLoadView(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean needPrepare) {
        super.lazyLoadView(inflater, rootView, savedInstanceState, needPrepare);
        // Retries a full-screen item that arrived before the lazy view was ready, once no further
        // preparation is needed.
        if (!needPrepare && pendingItem != null
                )
        {
            showActDetail(pendingItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user setting on each resume, so turning the entrance on or off elsewhere
        // takes effect on return.
        refreshFloatAct();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.hideAuthorityTip();
        }
    }

    @Override
    public void onVisible() {
        // Only the first page loads floating and full-screen activities; other pages ignore
        // visibility.
        if (pageIndex != 0) {
            return;
        }
        // Hides any old icon and clears scroll state before new entrances load.
        resetFloat();
        if (countdownTimer == null) {
            // Created once and reused on later visits; the fragment registers itself as the
            // presenter's view so results come back through the EntranceView callbacks.
            countdownTimer = new FloatActPresenter(15);
            countdownTimer.setView(this);
        }
        countdownTimer.loadEntrances();
    }


    private void bindScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Counts every scroll, whether or not the floating icon is enabled.
                    scrollTotal += dy;

                    if (floatEnabled) {
                        // A run keeps growing while the direction holds. For example, with
                        // scrollDownDistance at 30, dy of -10 restarts it at -10, then -20 and -25
                        // bring it to -55. If the dimension resolves to 50 px, the icon then
                        // slides in.
                        if (dy <= 0) { // 上移
                            if (scrollDownDistance <= 0) {
                                scrollDownDistance += dy;
                            } else {
                                scrollDownDistance = dy;
                            }
                            // Fires on every event past the threshold. Repeats only refresh the
                            // pending flags, because slideIn starts nothing while the icon is
                            // shown or animating.
                            if (Math.abs(scrollDownDistance) >= getResources().getDimensionPixelSize(R.dimen.default_50dp)) {
                                slideIn();
                            }
                        } else { // 下移
                            if (scrollDownDistance >= 0) {
                                scrollDownDistance += dy;
                            } else {
                                scrollDownDistance = dy;
                            }
                            if (Math.abs(scrollDownDistance) >= getResources().getDimensionPixelSize(R.dimen.default_50dp)) {
                                slideOut();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 展示加载悬浮活动
     */
    @Override
    public void showActItem(ActItem actItem) {

        // Drops the item when the fragment is detached or the icon view was never found.
        if (!isAdded() || actItem == null || floatView == null) {
            return;
        }
        // Stored before the setting check, so refreshFloatAct can still show it on a later resume
        // if the user turns the entrance on.
        floatItem = actItem;

        if (SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)) {
            floatEnabled = true;
            showFloatIcon();
            StatisticReporter.report("hotspot_float_show");
        }
    }

    /**
     * 展示加载全屏活动
     */
    @Override
    public void showActDetail(ActItem actItem) {
        // A null item clears nothing, which is why the AppTag handler can pass a possibly null
        // pendingItem.
        if (!isAdded() || actItem == null) {
            return;
        }
        // When either global flag suppresses it, the item is dropped rather than kept pending.
        if (PromptChecker.shouldPrompt || AdConfig.hidden) {
            return;
        }

        // Shows only to a logged-in user on a resumed, visible page. Otherwise the item is held
        // for lazyLoadView or the update-check event to retry.
        if (isResumed()
                && isUserVisible()
                && DataCenter.getInstance(AppContext.getContext()).isLoggedIn()) {
            showFullAd(actItem);
        } else {
            this.pendingItem = actItem;
        }
    }

    private void showFullAd(ActItem actItem) {

        if (actItem == null) return;

        FullAdFragment adFragment = new FullAdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fullad", actItem);
        bundle.putInt("from_where",
                112);
        adFragment.setArguments(bundle);
        // If the activity is finishing or the page is hidden, pendingItem keeps the item for the
        // next retry.
        if (!getActivity().isFinishing() && isUserVisible()){
            adFragment.show(getActivity().getSupportFragmentManager(), "fullad");
            pendingItem = null; // show成功就清除
        }
    }

    /**
     * The remaining EntranceView callbacks do nothing here; only the floating and full-screen act
     * item callbacks have an effect.
     */
    @Override
    public void hideActItem(ActItem actItem) {
    }

    @Override
    public void showEntranceEmpty() {
    }

    @Override
    public void hideEntranceEmpty() {
    }

    @Override
    public void showEntrance(XQEntranceEntity entity) {
    }

    @Override
    public void hideEntrance(XQEntranceEntity entity) {
    }

    /**
     * 刷新浮动活动位的item
     */
    private void refreshFloatAct() {
        // Does nothing until an item has been received and the view bound. Disabling the setting
        // stops the scroll listener from moving the icon and slides it out.
        if (floatView != null && floatItem != null) {
            if (SettingUtils.getBoolean(AppContext.getContext(), SettingUtils.SETTING.START_ACTIVITY_ENTER, true)) {
                floatEnabled = true;
                showFloatIcon();
            } else {
                floatEnabled = false;
                resetFloat();
            }
        }
    }

    /**
     * 显示浮动活动位icon
     */
    private void showFloatIcon() {

        if(floatView==null) return;

        if (pageIndex == 0) {
            floatItem.source = 105;
        }
        // An animated gif icon is preferred and autoplays. The static icon is the fallback, and if
        // both are empty the view keeps its previous image.
        if (!TextUtils.isEmpty(floatItem.gifIcon)) {
            DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setUri(UriUtil.parseUriOrNull(floatItem.gifIcon)).build();
            floatView.setController(controller);
        } else if (!TextUtils.isEmpty(floatItem.icon)) {
            floatView.setImageURI(UriUtil.parseUriOrNull(floatItem.icon));
        }
        slideIn();
    }


    /**
     * 滑入浮动icon
     */
    protected void slideIn() {
        // The request is recorded before the guard, so an animation already running picks it up in
        // its end handler.
        pendingShow = true;
        pendingHide = false;
        // Starts only from the hidden, idle state. It moves the icon up from 200 dp below its
        // place to its resting position over 400 ms.
        if (!floatShown && !animating) {
            floatShown = true;
            // 显示控件
            floatView.setVisibility(View.VISIBLE);
            // 控制动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "translationY", AppSettings2.dpToPx(AppContext.getContext(), 200), 0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    floatShown = true;
                    animating = false;
                    pendingShow = false;
                    // 滑入结束后,如有待处理的滑出,执行滑出
                    if (pendingHide) {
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
            animator.setDuration(400);
            animator.start();
        }
    }

    /**
     * 滑出浮动icon
     */
    protected void slideOut() {
        pendingShow = false;
        pendingHide = true;

        // When hidden or mid-animation, only pendingHide is recorded. The slide-out moves the icon
        // 200 dp down over 600 ms and leaves it visible but off its spot.
        if (!floatShown || animating) return;

        floatShown = false;
        //控制动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "translationY", 0, AppSettings2.dpToPx(AppContext.getContext(), 200));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                floatShown = false;
                animating = false;
                pendingHide = false;
                // 滑出结束后,如有待处理的滑入,执行滑入
                if (pendingShow) {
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


    /**
     * Clears the pending flags after asking to slide out. If an animation is already running, that
     * request is therefore dropped, and the icon stays where the running animation leaves it.
     */
    protected void resetFloat() {
        if (floatView != null) {
            slideOut();
            scrollDownDistance = 0;
            pendingShow = false;
            pendingHide = false;
        }
    }

    /**
     * Retries the held full-screen item when an AppTag labelled checkUpdate arrives with selected
     * false.
     */
    public void onEventMainThread(AppTag appTag) {
        if (appTag == null) {
            return;
        }

        if ("checkUpdate".equals(appTag.label) && !appTag.selected) {
            showActDetail(pendingItem);
        }
    }

}
