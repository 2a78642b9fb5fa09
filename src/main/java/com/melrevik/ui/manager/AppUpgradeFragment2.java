/*
 * Shows the apps that have pending upgrades and lets the user download them, either all at once or
 * one app handed in at creation, then swaps the list for a finish animation and an info feed. Data
 * comes in through the presenter's AppListView4 callbacks, through DataCenter change notices that
 * make the presenter reload, and through UserStateEvent posts on EventBus. updateApps collects the
 * apps to fetch and hands them to DownloadManager2 on a short post to the list view. The host
 * activity must implement OnFragmentInteractionListener, which receives the upgrade count, the
 * ignored flag and the animation state.
 */
package com.melrevik.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.ui.widget.CircularProgress;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.CoreService;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadLock;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.settings.SettingUtils;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ListTouchListener;
import com.melrevik.util.ScreenUtils;
import com.rendador.AppListPresenter;
import com.rendador.AppListView3;
import com.rendador.AppListView4;
import com.rendador.InfoStreamPresenter;
import com.rendador.UserStateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppUpgradeFragment2 extends BaseFragment implements View.OnClickListener, DataObserver, UpdateAppAdapter.UpdateCallback, AccessibilityUtils.Callback2, AppListView4 {
    /**
     * ButterKnife fills these views in onCreateView and ButterKnife.unbind resets them in
     * onDestroyView, so they can only be used between those two calls.
     */
    @Bind(R.id.ll_infostream_container)
    public FrameLayout   mInfoStreamLayout;
    @Bind(R.id.cp_progress)
    public CircularProgress mProgressView;
    @Bind(R.id.btn_update_all)
    public CapsuleButton mUpdateAllText;
    @Bind(R.id.bottom_container)
    public LinearLayout mBottomBar;
    @Bind(R.id.listview)
    public ListView     mAppsListView;
    @Bind(R.id.list_view_frame)
    public View         mListViewContainer;
    private LinearLayout emptyLayout;
    /**
     * Starts empty so the first updateEmptyState shows the empty header. showListWithFooter swaps
     * in the presenter's list reference, and indexOfPackage searches this field by package name.
     */
    private List<App>     upgradeApps = new ArrayList<>();
    private UpdateAppAdapter appsAdapter;
    /**
     * Read from the arguments in onCreate; scheduleAutoUpdate uses them later, in onCreateView.
     */
    private boolean downloadAll;
    private App singleApp;
    private OnFragmentInteractionListener listener;
    /**
     * Status bar height, used as the starting translation when the info feed slides in.
     */
    private int infoStreamOffset;
    private View topDivider;
    private View bottomPadding;
    private View bottomDivider;
    private ViewGroup contentLayout;
    /**
     * Created in showLoadError and handed to the info feed fragment, so showInfoStream relies on
     * showLoadError having run first.
     */
    private InfoStreamPresenter infoStreamRequest;
    /**
     * Once this fragment is added, showListWithFooter ignores new lists so the finish screen is
     * not overwritten.
     */
    private UpgradeInfoStreamListFragment infoStreamFragment;
    private DataCenter dataCenter;
    private AppListView3 presenter;

    /**
     * With downloadAll true, a null singleApp means every pending upgrade is fetched, and a
     * non-null one means only that app is fetched.
     */
    public static AppUpgradeFragment2 newInstance(boolean downloadAll, App singleApp) {
        AppUpgradeFragment2 fragment = new AppUpgradeFragment2();
        Bundle args = new Bundle();
        args.putBoolean("download_all", downloadAll);
        args.putSerializable("single_app", singleApp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a fragment without arguments, so downloadAll stays false and no automatic download
     * is scheduled.
     */
    public static AppUpgradeFragment2 resetViews() {
        AppUpgradeFragment2 appUpgradeFragment = new AppUpgradeFragment2();
        return appUpgradeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = super.getArguments();
        if (args != null) {
            downloadAll = args.getBoolean("download_all");
            singleApp = (App) args.getSerializable("single_app");
        }

        // Both registrations are undone in onDestroy.
        EventBus.getDefault().register(this);

        dataCenter = DataCenter.getInstance(AppContext.AppContext());
        dataCenter.register(this);

        // Created here because onCreateView calls presenter.showLoading right away.
        presenter = new AppListPresenter(this);

        // Opening this screen drops the saved auto-download keys and cancels that notification.
        clearAutoDownloadState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_upgrade, container, false);
        ButterKnife.bind(this, rootView);

        topDivider = rootView.findViewById(R.id.top_divider);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        contentLayout = (ViewGroup) rootView;

        // Depends on downloadAll and singleApp, which onCreate has already read.
        scheduleAutoUpdate();
        initListView();

        presenter.showLoading();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.hideLoading();
        // Sends the listener the current ignored flag, taken from DataCenter's count.
        onIgnoreClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dataCenter.unregister(this);
        if (appsAdapter != null) {
            appsAdapter.release();
        }

        if (presenter != null) {
            presenter.hideAuthorityTip();
        }
    }

    /**
     * Waits 150 ms, then starts the downloads. An empty varargs call makes updateApps take the
     * apps from DataCenter's upgrade map, and a single app skips that lookup.
     */
    private void scheduleAutoUpdate() {
        if (downloadAll) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singleApp == null) {
                        updateApps(false); // start download all
                    } else {
                        updateApps(false, singleApp); // start download single
                    }
                }
            }, 150L);
        }
    }

    /**
     * Holds the DownloadLock class monitor so code that locks the same class cannot run between
     * the preference removal and the notification cancel; commit writes the preferences before
     * returning.
     */
    private void clearAutoDownloadState() {
        synchronized (DownloadLock.class) {
            PreferenceManager.getDefaultSharedPreferences(AppContext.AppContext())
                    .edit()
                    .remove("key.auto.download")
                    .remove("key.auto.download.packages")
                    .commit();

            NotificationManager nm = (NotificationManager) AppContext.AppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(4096);
        }
    }

    /**
     * The header and footer are added before setAdapter, as older ListView versions require. The
     * button's tag is the statistic event that onClick reports.
     */
    private void initListView() {
        ListTouchListener listTouchListener = new ListTouchListener(mAppsListView);
        mAppsListView.setOnTouchListener(listTouchListener);
        mAppsListView.setSelector(ContextCompat.getDrawable(AppContext.AppContext(),
                R.drawable.transparent_background));
        initListHeaderFooter();
        appsAdapter = new UpdateAppAdapter(super.getActivity());
        appsAdapter.setItemClickListener(this);
        appsAdapter.setCallback(this);
        mAppsListView.setAdapter(appsAdapter);
        mUpdateAllText.setOnClickListener(this);
        mUpdateAllText.setTag(StatisticEventBuilder.build("update_allupdate"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Both onAttach overloads make the same check, so the listener is set whichever one the
     * framework calls.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Redraws the rows only when the accessibility service is supported and enabled and the
     * AUTO_INSTALL setting is off (its default is false).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AccessibilityUtils.isServiceSupported()
                && AccessibilityUtils.isServiceEnabled()
                && !SettingUtils.getBoolean(AppContext.AppContext(),
                SettingUtils.SETTING.AUTO_INSTALL, false)
                && appsAdapter != null) {
            appsAdapter.notifyDataSetChanged();
        }
    }

    private void initListHeaderFooter() {
        addEmptyHeader();
        addBottomFooter();
        updateEmptyState();
    }

    /**
     * The whole inflated view becomes the header, but only its inner empty_layout is kept for
     * updateEmptyState to toggle.
     */
    private void addEmptyHeader() {
        LayoutInflater headInflator = LayoutInflater.from(super.getActivity());
        View view = headInflator.inflate(R.layout.updateapp_empty_layout, mAppsListView, false);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        if (mAppsListView != null) {
            mAppsListView.addHeaderView(view);
        }
    }

    private void addBottomFooter() {
        LayoutInflater footInflater = LayoutInflater.from(super.getActivity());
        View view = footInflater.inflate(R.layout.layout_guessulikes_bottom, mAppsListView, false);
        bottomPadding = view.findViewById(R.id.bottom_padding);
        if (mAppsListView != null) {
            mAppsListView.addFooterView(view);
        }
    }

    /**
     * Any upgrade hides both the empty header and the footer padding. At startup the list is
     * empty, so both are shown.
     */
    public void updateEmptyState() {
        if (upgradeApps.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomPadding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when the fragment is detached or the list is null, and after the info feed is
     * added. The button text is one_key_update formatted with updateCount, with total_save_bytes
     * appended only when totalSize is non-empty.
     */
    @Override
    public void showListWithFooter(@NonNull List<Object> items, @NonNull List<App> upgradeApps, @NonNull String updateCount, String totalSize, boolean hasPatch) {
        if (!super.isAdded()) return;

        if (upgradeApps == null) return;

        startResidentService();

        if (infoStreamFragment != null && infoStreamFragment.isAdded()) return;

        this.upgradeApps = upgradeApps;

        appsAdapter.setPatchEnabled(hasPatch);
        appsAdapter.setUpdateCount(upgradeApps.size());
        appsAdapter.setItems(items);

        String updateText = super.getString(R.string.one_key_update, updateCount);
        if (!TextUtils.isEmpty(totalSize)) {
            updateText += super.getString(R.string.total_save_bytes, totalSize);
        }
        mUpdateAllText.setText(updateText);

        mProgressView.setVisibility(View.GONE);
        mAppsListView.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);

        emptyLayout.setVisibility(View.GONE);
        bottomPadding.setVisibility(View.GONE);
    }

    /**
     * The done screen runs only while the list is visible. showUpgradeDone hides the list, so
     * later calls only restart the resident service. The feed load starts before the animation so
     * it can load meanwhile.
     */
    @Override
    public void showLoadError() {
        if (super.isAdded() && mAppsListView.getVisibility() == View.VISIBLE) {
            topDivider.setVisibility(View.GONE);

            if (infoStreamRequest == null) {
                infoStreamRequest = new InfoStreamPresenter("__all__", 3);
            }
            infoStreamRequest.loadFeed(true);
            showUpgradeDone();
        }
        startResidentService();
    }

    /**
     * Hides the list views, tints the root view, adds the result view centred in the root, then
     * animates it.
     */
    private void showUpgradeDone() {
        mProgressView.setVisibility(View.GONE);
        mAppsListView.setVisibility(View.GONE);
        mListViewContainer.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
        // Passes the literal 1 to the host activity.
        listener.setUpgradeCount(1);

        contentLayout.setBackgroundColor(ContextCompat.getColor(AppContext.AppContext(), R.color.main_blue));

        View result = LayoutInflater.from(AppContext.AppContext()).inflate(R.layout.upgrade_done_result, contentLayout, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(result, params);
        animateDone(result);
    }

    /**
     * Any fragment already under the tag is removed in the same transaction, so only one feed
     * fragment is present. commitAllowingStateLoss lets this run from an animation callback even
     * after state is saved.
     */
    private void showInfoStream() {

        if (!super.isAdded()) {
            return;
        }
        infoStreamOffset = ScreenUtils.getStatusBarHeight(getActivity());
        mInfoStreamLayout.setTranslationY(infoStreamOffset);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        Fragment fragment = supportFragmentManager.findFragmentByTag("UpgradeInfoStreamListFragment");

        if (fragment != null) {
            transaction.remove(fragment);
        }

        infoStreamFragment = UpgradeInfoStreamListFragment.newInstance("tag_recom");
        infoStreamFragment.setPresenter(infoStreamRequest);

        transaction.add(R.id.ll_infostream_container, infoStreamFragment, "UpgradeInfoStreamListFragment")
                .commitAllowingStateLoss();

        mInfoStreamLayout.setVisibility(View.VISIBLE);
        slideInfoStream();
        StatisticReporter.report("update_finish_show");
    }

    /**
     * Order: the smile flips on its X scale (1,0,1,0,1) over 900 ms, waits 200 ms, then the result
     * fades for 200 ms. When the fade ends, the view is hidden and showInfoStream runs, about 1.3
     * s after the start. setAnimating(false) is sent when the flip starts and setAnimating(true)
     * when the fade ends.
     */
    private void animateDone(final View result) {
        if (result == null) return;

        final View smile = result.findViewById(R.id.smile);
        ObjectAnimator smileAnimator = ObjectAnimator.ofFloat(smile, "scaleX", 1, 0, 1, 0, 1);
        smileAnimator.setDuration(900);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(result, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade can end after the fragment is removed; the check stops the feed from
                // being added then.
                if (!AppUpgradeFragment2.super.isAdded()) return;
                listener.setAnimating(true);
                result.setVisibility(View.GONE);
                showInfoStream();
            }
        });

        smileAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.setAnimating(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smile.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alphaAnimator.start();
                    }
                }, 200);
            }
        });

        smileAnimator.start();
    }

    /**
     * Slides from infoStreamOffset to 0 over 600 ms. For example, a 75 px status bar makes it move
     * up 75 px. If start throws, the layout jumps straight to 0.
     */
    public void slideInfoStream() {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mInfoStreamLayout, "translationY", infoStreamOffset, 0f);

        translateAnimator.setDuration(600);
        try {
            translateAnimator.start();
        } catch (Exception e) {
            mInfoStreamLayout.setTranslationY(0);
        }
    }

    /**
     * Any Throwable from sending is swallowed so the caller's UI steps still run.
     */
    private void startResidentService() {
        Intent intent = new Intent(AppContext.AppContext(), CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", 3);
        try {
            BuddyIntentSender.send(AppContext.AppContext(), intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * With no arguments, usePresenterApps is true, so the presenter's app list is used.
     */
    private void startUpdate(App... app) {
        updateApps(true, app);
    }

    /**
     * Runs 10 ms later on the list view and does nothing if the activity is gone. An empty array
     * is filled from the presenter (when usePresenterApps is true) or from DataCenter's upgrade
     * map. The map path stops without downloading when it holds more than 6 apps; for example, 8
     * pending apps start nothing. Otherwise the map path disables the button. Each app is started
     * with 183 and reported, then the whole array is passed to downloadAll.
     */
    private void updateApps(final boolean usePresenterApps, final App... app) {
        if (mAppsListView == null) return;

        mAppsListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                App[] list = app;
                FragmentActivity activity = AppUpgradeFragment2.super.getActivity();

                if (list != null && activity != null) {
                    if (list.length == 0) {
                        if (usePresenterApps) {
                            if (presenter != null) {
                                List<App> apps = presenter.getApps();
                                list = apps.toArray(new App[presenter.getApps().size()]);
                            }
                        } else {
                            Collection<App> apps = dataCenter.getUpgradeMap().values();
                            list = apps.toArray(new App[dataCenter.getUpgradeMap().size()]);
                            if (list.length > 6) return;

                            mUpdateAllText.setEnabled(false);
                        }
                    }

                    for (App thisApp : list) {
                        DownloadManager2.getInstance().startDownload(thisApp, 183);
                        StatisticReporter.report("update_allpage");
                    }

                    DownloadManager2.getInstance().downloadAll(activity, list);
                }
            }
        }, 10);
    }

    @Override
    public void onClick(View v) {
        // Every click reports its tag first. For the update-all button, that is the event built in
        // initListView.
        StatisticReporter.report(v.getTag());
        if (v.getId() == R.id.btn_update_all) {
            // If authorization is needed and missing, this fragment is the callback.
            // onInstallCancelled and onInstallOpened then start the update.
            if (AccessibilityUtils.needsAutoInstallGuide()) {
                if (AccessibilityUtils.isAuthorizedFor("update_all")) {
                    startUpdate();
                    mUpdateAllText.setEnabled(false);
                } else {
                    FragmentActivity activity = super.getActivity();
                    if (activity != null) {
                        AccessibilityUtils.requestAuthorization(activity, this);
                    }
                }
            } else {
                startUpdate();
                mUpdateAllText.setEnabled(false);
            }
        } else if (v instanceof LinearLayout) {
            // Rows are LinearLayouts that carry their App under the guess_you_like_app tag.
            // NEW_TASK is needed because the activity is started from the application context.
            App app = (App) v.getTag(R.id.guess_you_like_app);
            if (app != null) {
                Intent intent = new Intent(AppContext.AppContext(), DetailActivity.class);
                intent.putExtra("sid", app.sid);
                intent.putExtra(App.class.getSimpleName(), app);
                intent.putExtra("from_where", 117);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.AppContext().startActivity(intent);
            }
        }
    }

    @Override
    public void showEmpty() {
        mProgressView.setVisibility(View.VISIBLE);
        mAppsListView.setVisibility(View.GONE);
    }

    /**
     * Like showRefinedList, this is ignored once the done screen has hidden the list.
     */
    @Override
    public void showApps(List<App> apps) {
        if (super.isAdded() && mAppsListView.getVisibility() == View.VISIBLE) {
            if (appsAdapter != null) {
                appsAdapter.setGuessList(apps);
                updateEmptyState();
            }
        }
    }

    @Override
    public void showRefinedList(List<ListAppEntity> updateList) {
        if (super.isAdded() && mAppsListView.getVisibility() == View.VISIBLE) {
            if (appsAdapter != null) {
                appsAdapter.setRefinedList(updateList);
                updateEmptyState();
            }
        }
    }

    @Override
    public void showGuessYouLike(final UserStateEvent event, final ArrayList<App> guessYouLikeData) {
        if (event != null && guessYouLikeData != null && !guessYouLikeData.isEmpty()) {
            // Posted to the list view, so isAdded and upgradeApps are read when the runnable runs,
            // not when the call arrives.
            mAppsListView.post(new Runnable() {
                @Override
                public void run() {
                    if (AppUpgradeFragment2.super.isAdded()) {
                        attachGuessYouLike(event, guessYouLikeData, upgradeApps);
                    }
                }
            });
        }
    }

    /**
     * Rewrites event.position to the real index, stores the suggestions on that app, and tells the
     * adapter which package to expand them under.
     */
    private void attachGuessYouLike(UserStateEvent event, ArrayList<App> guessYouLikeData, List<App> apps) {
        if (event != null && apps != null) {
            int position = indexOfPackage(apps, event.position, event.packageName);

            if (position != Integer.MIN_VALUE) {
                event.position = position;
                App appItem = apps.get(position);
                appItem.guessYouLikeData = guessYouLikeData;

                appsAdapter.setGuessPackage(event.packageName);
            }
        }
    }

    @Override
    public void onInstallCancelled() {
        startUpdate();
        mUpdateAllText.setEnabled(false);
        StatisticReporter.report("update_allupdate_ainstall_cancel");
    }

    @Override
    public void onInstallOpened() {
        startUpdate();
        if (mUpdateAllText != null) {
            mUpdateAllText.setEnabled(false);
        }
        StatisticReporter.report("update_allupdate_ainstall_open");
    }

    /**
     * position only bounds the search: the list must be larger than it. The scan still runs from
     * index 0 by package name. For example, a 3-item list with position 5 returns MIN_VALUE even
     * if the package is present. Integer.MIN_VALUE means not found.
     */
    private int indexOfPackage(List<App> list, int position, String packageName) {
        if (packageName != null && list != null && list.size() > position) {
            for (int i = 0; i < list.size(); i++) {
                App app = list.get(i);
                if (app != null && packageName.equals(app.packageName)) {
                    return i;
                }
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * EventBus calls this on the main thread by its method name. It acts only when the update mode
     * is 1.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UserStateEvent event) {
        if (AppSettings2.getUpdateMode(AppContext.AppContext()) != 1) {
            return;
        }

        if (!super.isAdded() || event == null || !event.valid) return;

        String packageName = event.packageName;

        int index = indexOfPackage(upgradeApps, event.position, packageName);
        if (index == Integer.MIN_VALUE) {
            return;
        }

        event.position = index;
        presenter.showAppItem(upgradeApps.get(event.position), event);
    }

    /**
     * Pair events are matched on their first element as a String key. Upgrade-count and
     * app-removal keys reload the list, and the ignore-count key refreshes the host's ignored
     * flag. A plain String event with the new-download key also reloads the list.
     */
    @Override
    public void onDataChanged(DataEvent event, Object obj) {
        if (obj instanceof Pair) {
            Pair pair = (Pair) obj;
            if (((String) pair.first).equals("pref.upgrade.num")
                    || ((String) pair.first).equals("pref.app.remove")) {

                presenter.refreshApps();
            } else if (((String) pair.first).equals("pref.ignore.num")) {
                onIgnoreClicked();
            }
        } else if (obj instanceof String) {
            if ("pref.add.new.download".equals(obj)) {
                presenter.refreshApps();
            }
        }
    }

    /**
     * Shows the progress spinner before reloading, so the list is hidden until new data arrives.
     */
    @Override
    public void onSpreadClicked() {
        presenter.showEmpty();
        presenter.refreshApps();
    }

    @Override
    public void onAppMissing(String packageName) {
        presenter.showMessage(packageName);
    }

    /**
     * listener is null before onAttach and after onDetach, so the flag is skipped then.
     */
    @Override
    public void onIgnoreClicked() {
        if (listener != null) {
            listener.setHasIgnored(dataCenter.getIgnoredCount() > 0);
        }
    }

    interface OnFragmentInteractionListener {
        void setUpgradeCount(int i);

        void setHasIgnored(boolean hasIgnored);

        void setAnimating(boolean isAnimating);
    }
}
