/*
 * Shows the result of an APK cleanup and runs its animations as the view side of a
 * CleanSummaryPresenter. The presenter is created in onCreate with this fragment and calls back
 * through the DownloadView methods. It loads common functions on create and game recommendations
 * once the views are bound. showItems fills the recommendation list and posts a delayed message;
 * its handler fades out the first row and then calls presenter.createGameCallback. showLoading
 * collapses the size header and reports onCleanStarted, setSize inserts a result header and
 * reports onCleanCompleted, and showRetry slides in a child list fragment, with each animation end
 * checking isAdded before touching views or the presenter.
 */
package com.melrevik.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.widget.SGTextView;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.ScreenUtils;
import com.rendador.AnimationEndListener;
import com.rendador.CleanListener;
import com.rendador.DownloadView;
import com.rendador.CleanSummaryPresenter;
import com.rendador.DensityUtil;
import com.rendador.HeightAnimator;
import com.rendador.InfoStreamPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment2 extends BaseFragment implements View.OnClickListener, DownloadView {
    private TextView titleView;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView introText;
    /**
     * Created in onCreate, so it is set for every later callback; animation ends call back into it
     * to move the cleanup flow forward.
     */
    private CleanListener presenter;
    private FragmentHandler refreshHandler;
    private View intervalView;
    private View bottomContainer;
    private CapsuleButton stopCleanButton;
    private RecyclerViewPlus recommendList;
    private View cleanResultView;
    private ApkCleanAdapter adapter;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach; used only for back
     * navigation.
     */
    private GameBookingFragment.BookingCallback listener;
    /**
     * Screen height captured when the collapse animation in showLoading ends; showRetry slides the
     * info stream up from this offset, and it stays 0 until then, so a showRetry before that point
     * does not move the container.
     */
    private int translationOffset;
    private LinearLayout infoStreamContainer;
    /**
     * Size recorded by setSize and handed to the child list fragment in showRetry, so its header
     * shows the same figure.
     */
    private long deletedSize;
    /**
     * Built with each fragment instance and passed to the child list fragment as its loader in
     * showRetry.
     */
    private InfoStreamPresenter trackingConfig = new InfoStreamPresenter("__all__", 5);

    {
        // Runs during construction, before onCreate, so feed loading starts as soon as the
        // fragment object exists.
        trackingConfig.loadFeed(true);
    }

    /**
     * Only constructs the fragment with no arguments; all setup happens in the lifecycle methods.
     */
    public static ApkCleanFragment2 resetViews() {
        ApkCleanFragment2 apkCleanFragment2 = new ApkCleanFragment2();
        return apkCleanFragment2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CleanSummaryPresenter(this);
        presenter.loadCommonFunctions();
        // Created after the presenter; the handler keeps only a weak reference to this fragment.
        refreshHandler = new FragmentHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, including the retries FragmentHandler reposts while the
        // fragment is hidden, so no fade runs after destruction.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_clean2, container, false);
        initTitleBar(view);
        cleanResultView = view.findViewById(R.id.clean_result);
        sizeText = (SGTextView) cleanResultView.findViewById(R.id.tv_size);
        unitText = (SGTextView) cleanResultView.findViewById(R.id.tv_unit);
        introText = (TextView) cleanResultView.findViewById(R.id.clean_introduction);
        introText.setGravity(Gravity.CENTER);
        introText.setText(super.getString(R.string.scan_result_tips));
        intervalView = view.findViewById(R.id.interval);
        stopCleanButton = (CapsuleButton) view.findViewById(R.id.btn_stop_clean);
        stopCleanButton.setStyle(102);
        recommendList = (RecyclerViewPlus) view.findViewById(R.id.rv_recommend);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(manager);
        bottomContainer = view.findViewById(R.id.bottom_container);
        // Requested only after every view is bound, because the presenter's callbacks write into
        // these views.
        presenter.loadGameRecommend();
        infoStreamContainer = (LinearLayout) view.findViewById(R.id.ll_infostream);
        return view;
    }

    private void initTitleBar(View view) {
        if (view == null)
            return;
        view.findViewById(R.id.right_container).setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(R.string.apk_manager);
        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        titleView.setOnClickListener(this);
        // On KitKat and later the mask view is resized to the status bar height and made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = com.melrevik.ui.home.StatusBarUtil.getStatusBarHeight();
            View maskView = view.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BookingCallback; any other host fails at attach time.
        if (context instanceof GameBookingFragment.BookingCallback) {
            listener = (GameBookingFragment.BookingCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Title and back button both navigate back through the host callback.
            case R.id.tv_title:
            case R.id.ib_top_back:
                listener.onBack();
                break;
        }
    }

    /**
     * Fades the first recommendation row out to the left, then calls presenter.createGameCallback;
     * with no row present the presenter is called at once, so the flow still advances.
     */
    private void fadeOutFirstItem() {
        if (!super.isAdded())
            return;
        View item = recommendList.getChildAt(0);
        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.leftward_fade_out);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.createGameCallback();
            }
        });
        if (item != null) {
            item.startAnimation(anim);
        } else {
            presenter.createGameCallback();
        }
    }

    @Override
    public void showItems(@NonNull List<Object> objects, long total) {
        // The total is shown both in the size header and in the button label; the first-row fade
        // is posted 200 ms later, after the new adapter's rows have had time to be laid out.
        setProgress(total);
        adapter = new ApkCleanAdapter(super.getActivity());
        adapter.setItems(objects);
        recommendList.setAdapter(adapter);
        String content = super.getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(total));
        stopCleanButton.setText(content);
        refreshHandler.sendEmptyMessageDelayed(FragmentHandler.FADE_OUT_FIRST_ITEM, 200);
    }

    @Override
    public void setProgress(long apkSize) {
        // splitSize yields the number at index 0 and the unit at index 1, shown in separate text
        // views.
        String[] strings = SizeFormatter.splitSize(apkSize);
        sizeText.setText(strings[0]);
        unitText.setText(strings[1]);
    }

    @Override
    public void showFooter(@NonNull List<Object> objects) {
        // Reuses the adapter made in showItems, so this must come after it.
        adapter.setItems(objects);
    }

    @Override
    public void hideLoading() {
        // Triggers the first-row fade at once instead of after the 200 ms delay used by showItems.
        refreshHandler.sendEmptyMessage(FragmentHandler.FADE_OUT_FIRST_ITEM);
    }

    @Override
    public void showLoading() {
        // Fades the size readout over 200 ms while shrinking the result area from 135 dp to 70 dp
        // over 400 ms; when the shrink ends, the intro and size are removed, the presenter is told
        // cleaning started and the list is pushed one screen height down.
        introText.setVisibility(View.INVISIBLE);
        intervalView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        final View sizeContainer = cleanResultView.findViewById(R.id.size_container);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(sizeContainer, "alpha", 1f, 0f);
        fadeAnimator.setDuration(200);
        int startHeight = DensityUtil.dp2px(135f);
        int endHeight = DensityUtil.dp2px(70f);
        Animator clamberAnimator = HeightAnimator.createHeightAnimator(cleanResultView, startHeight, endHeight);
        clamberAnimator.setDuration(400);
        clamberAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation may end after the fragment is detached, when getActivity and the
                // views can no longer be used.
                if (!ApkCleanFragment2.super.isAdded())
                    return;
                introText.setVisibility(View.GONE);
                sizeContainer.setVisibility(View.GONE);
                presenter.onCleanStarted();
                translationOffset = ScreenUtils.getScreenHeight(ApkCleanFragment2.super.getActivity());
                recommendList.setTranslationY(translationOffset);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator, clamberAnimator);
        animatorSet.start();
    }

    @Override
    public void setSize(final long deleteSize) {
        FragmentActivity activity = super.getActivity();
        // Without an activity the size is not recorded and no header is shown.
        if (activity == null)
            return;
        this.deletedSize = deleteSize;
        View cleanHead = LayoutInflater.from(activity).inflate(R.layout.apk_clean_over_head, (ViewGroup) cleanResultView, false);
        final ImageView successIcon = (ImageView) cleanHead.findViewById(R.id.iv_done);
        // A size of zero or less, for example 0 when nothing was deleted, hides the figures and
        // shows the no-APK message instead.
        if (deleteSize <= 0) {
            cleanHead.findViewById(R.id.result_container).setVisibility(View.GONE);
            cleanHead.findViewById(R.id.tv_no_apk).setVisibility(View.VISIBLE);
        } else {
            String[] strings = SizeFormatter.splitSize(deleteSize);
            ((TextView) cleanHead.findViewById(R.id.tv_size)).setText(strings[0]);
            ((TextView) cleanHead.findViewById(R.id.tv_unit)).setText(strings[1]);
        }
        ((ViewGroup) cleanResultView).addView(cleanHead, 0);
        titleView.setText(R.string.find_wonderland);
        // First half of a flip: the reversed icon scales in and back out on X, then animator2
        // scales the normal icon in, so the icon appears to turn over.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(successIcon, "scaleX", 0f, 1f, 0f);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                successIcon.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(successIcon, "scaleX", 0f, 1f);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                successIcon.setImageResource(R.drawable.clean_finish_icon);
            }
        });
        AnimatorSet rotate = new AnimatorSet();
        // Played in order so the icon swap happens at the midpoint of the flip.
        rotate.playSequentially(animator1, animator2);

        // 执行淡入操作
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(cleanHead, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotate, animator3);
        // Applies 600 ms to each child animation, so each flip half and the header fade each take
        // 600 ms.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!ApkCleanFragment2.super.isAdded())
                    return;
                // Reported only after the header animation finishes and while the fragment is
                // still added.
                presenter.onCleanCompleted();
            }
        });
        animatorSet.start();
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment reachable.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<ApkCleanFragment2> fragmentRef;
        /**
         * The only message code this handler acts on.
         */
        public static final int FADE_OUT_FIRST_ITEM = 17;

        private FragmentHandler(ApkCleanFragment2 fragment2) {
            fragmentRef = new WeakReference<>(fragment2);
        }

        @Override
        public void handleMessage(Message msg) {
            ApkCleanFragment2 fragment = fragmentRef.get();
            if (fragment == null)
                return;
            super.handleMessage(msg);
            // While the fragment is detached or hidden, a new FADE_OUT_FIRST_ITEM is queued every
            // 200 ms until it is shown again, so the fade is delayed rather than lost.
            if (!fragment.isAdded() || fragment.isHidden()) {
                super.sendEmptyMessageDelayed(FADE_OUT_FIRST_ITEM, 200);
            } else if (msg.what == FADE_OUT_FIRST_ITEM) {
                fragment.fadeOutFirstItem();
            }
        }
    }

    @Override
    public void showRetry() {
        // Replaces any earlier info stream child, so repeated calls leave only one, then slides
        // its container from translationOffset up to 0 over 600 ms.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        final Fragment oldFragment = fm.findFragmentByTag("ApkCleanInfoStreamListFragment");
        if (oldFragment != null) {
            trans.remove(oldFragment);
        }
        // Carries deletedSize from setSize; if setSize has not run it is 0 and the child shows the
        // no-APK state.
        final ApkCleanInfoStreamListFragment infoStreamListFragment = ApkCleanInfoStreamListFragment.newInstance("tag_recom", deletedSize);
        infoStreamListFragment.setLoader(trackingConfig);
        // commitAllowingStateLoss lets the transaction go through even after the host state has
        // been saved.
        trans.add(R.id.ll_infostream, infoStreamListFragment, "ApkCleanInfoStreamListFragment").commitAllowingStateLoss();

        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", translationOffset, 0f);
        bottomAnimator.setDuration(600);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded())
                    return;
                // Clears the child's flag, so a header the child creates after this starts with
                // its clean container hidden.
                infoStreamListFragment.loadFunctionInfosAsync();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded())
                    return;
                // Shows the child's clean header and pins the container to fill the space below
                // the title bar now that the slide is over.
                infoStreamListFragment.enableCleanContainer();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamContainer.setLayoutParams(layoutParams);
            }
        });
        // If the animator fails to start, the container is placed straight at its final position.
        try {
            bottomAnimator.start();
        } catch (Exception e) {
            infoStreamContainer.setTranslationY(0);
        }
    }

}
