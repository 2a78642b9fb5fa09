/*
 * Base for detail pages that show a row of recommended apps. A presenter made by the subclass in
 * onCreate gets this fragment as its view. Its showLoading hides the section, and its showAppList
 * rebuilds exactly four item views through a GuessLikeViewBuilder and shows the section again.
 * Item taps open the detail activity for the tapped app. Download labels are reported under codes
 * chosen by the subclass's source tag. trackExposure reports a position once its view is still
 * visible after a 300 ms delay, then stops checking it.
 */
package com.melrevik.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.GuessTitleHelper;
import com.melrevik.util.ViewUtils3;
import com.rendador.AppListView2;
import com.rendador.BackgroundExecutor;
import com.rendador.GuessYouLikePresenter;
import com.rendador.ViewListener;

import java.util.List;

public abstract class GuessULikeFragment extends DetailSlidingBaseFragment implements AppListView2{

    /**
     * The app the recommendations belong to; reloadItem passes it to the presenter with the
     * position to fetch.
     */
    protected App app;
    protected DataCenter dataCenter;
    protected DownloadManager2 downloadManager;
    protected int selectedIndex = -1;
    protected GuessLikeViewBuilder adapter;
    protected LinearLayout container;

    protected LinearLayout guessLayout;
    private LinearLayout refreshView;
    private ImageView refreshIcon;
    /**
     * Page number from the last showAppList call, handed back to the presenter when refresh is
     * tapped.
     */
    private int currentPage;
    private GuessYouLikePresenter loader;
    private String sourceTag;
    private SparseArrayCompat<Boolean> loadedPositions = new SparseArrayCompat<>(); //针对每一个item是否统计过
    private SparseArrayCompat<Boolean> loadingPositions = new SparseArrayCompat<>(); //针对每一个item是否正在等待延时检查


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataCenter = DataCenter.getInstance(getContext());
        downloadManager = DownloadManager2.getInstance(getContext());
        // sourceTag is read once here; the listeners compare it with two fixed tags and report
        // nothing for any other value.
        sourceTag = getSourceTag();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created once per instance, so a repeated onCreate on the same instance
        // keeps the existing presenter and its view binding.
        if (loader == null) {
            loader = createLoader();
            loader.setView(this);
        }
    }

    protected void reloadItem(int pos) {
        if (loader != null) {
            loader.fetchGuessYouLike(app, pos);
        }
    }

    protected abstract GuessYouLikePresenter createLoader();

    /**
     * Subclasses override this to pass a source value to the builder and to the detail intent; -1
     * is the default.
     */
    protected int getFromWhere2() {
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.release();
        }
        if (adapter != null) {
            adapter.setApps(null);
        }
    }

    protected abstract String getSourceTag();

    protected void initViews(View view) {
        if (view == null) {
            return;
        }
        guessLayout = (LinearLayout) view.findViewById(R.id.ll_guess_you_like);
        TextView tvGuessLike = (TextView) view.findViewById(R.id.guess_you_like_title);
        tvGuessLike.setText(GuessTitleHelper.getTitle());
        // Refresh views are looked up only for refreshable pages; otherwise refreshView and
        // refreshIcon stay null.
        if (isRefreshable()) {
            refreshView = (LinearLayout) view.findViewById(R.id.refresh_view);
            refreshIcon = (ImageView) view.findViewById(R.id.refresh_icon);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.search_suggestion_refresh_rotate);
                    refreshIcon.startAnimation(anim);
                    // The icon starts rotating and the presenter is asked to refresh, starting
                    // from the page last shown.
                    loader.refresh(currentPage);
                    StatisticReporter.report("appdetail_userlike_change");
                }
            });
        }
        container = (LinearLayout) view.findViewById(R.id.guess_yout_like_container);
    }

    public abstract boolean isRefreshable();


    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshViews();
        }
    }

    @Override
    public void showAppList(List<App> apps, int page) {
        // Results arriving while the fragment is not added are dropped, so no view is touched
        // without a host.
        if (!isAdded()) {
            return;
        }
        currentPage = page;
        showApps(apps);
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        guessLayout.setVisibility(View.GONE);
    }

    private void showApps(List<App> list) {
        // Any list other than exactly four apps is ignored and the previous items and visibility
        // stay. For example, three apps arriving after showLoading leave the section hidden.
        if (list == null || list.size() != 4) {
            return;
        }

        // The builder is made on the first accepted list together with both click handlers; later
        // lists reuse it through setApps.
        if (adapter == null) {
            adapter = new GuessLikeViewBuilder(list, getFromWhere2(), getActivity());
            adapter.setClickHandler(downloadClickListener);
            adapter.setClickListener(itemClickListener);
        } else {
            adapter.setApps(list);
        }

        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Positions passed to the builder are one-based: the first app gets 1 and the fourth
            // gets 4.
            View itemView = adapter.createView(list.get(i), i+1);
            container.addView(itemView);
        }
        guessLayout.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sourceTag.equals("subdetailfragment")) {
                StatisticReporter.report("appdetail_userlike_click");
            } else if (sourceTag.equals("subrelatedfragment")) {
                StatisticReporter.report("appdetail_related_guess_click");
            }
            // The tapped view must carry its App under the download_item tag.
            App app = (App) v.getTag(R.id.download_item);
            Intent intent = new Intent(AppContext.getInstance(), DetailActivity.class);
            intent.putExtra("sid", app.sid);
            intent.putExtra(App.class.getSimpleName(), app);
            intent.putExtra("from_where", getFromWhere2());
            // With a host activity the detail screen starts from it. Otherwise the application
            // context starts it, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
            if (getActivity() != null && isAdded()) {
                getActivity().startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(intent);
            }
        }
    };

    private ViewListener downloadClickListener = new ViewListener() {
        @Override
        public void onViewBound(View view, int position, String label) {
            if (!TextUtils.isEmpty(label) && "下载".equals(label)) {
                if (sourceTag.equals("subdetailfragment")) {
                    StatisticReporter.report("appdetail_userlike_download");
                } else if (sourceTag.equals("subrelatedfragment")) {
                    StatisticReporter.report("appdetail_related_guess_download");
                }
            }
        }

        @Override
        public void onAction() {

        }
    };

    /**
     * Adds a pre-draw listener that checks on each frame whether the view is visible. On the first
     * visible frame it marks the position pending and schedules a check 300 ms later on the
     * background executor. If the view is still visible then, the position is marked reported and
     * statsCode is sent. After that, the next pre-draw removes the listener. The listener returns
     * true, so it never cancels a draw.
     */
    protected void trackExposure(final View view, final int position, final String statsCode) {
        if (view == null || TextUtils.isEmpty(statsCode)) {
            return;
        }

        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto == null) {
            return;
        }

        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (loadedPositions.get(position, false)) {
                    ViewTreeObserver vtob = view.getViewTreeObserver();
                    if (vtob != null) {
                        vtob.removeOnPreDrawListener(this);
                    }
                } else if (!loadingPositions.get(position, false)) {
                    if (ViewUtils3.isViewVisible(view)) {
                        loadingPositions.put(position, true);
                        BackgroundExecutor.executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (loadedPositions.get(position, false)) {
                                        return;
                                    }
                                    if (ViewUtils3.isViewVisible(view)) {
                                        markLoaded(position);
                                        StatisticReporter.report(statsCode);
                                    }
                                    loadingPositions.put(position, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300L);
                    }
                } else {
                    return true;
                }
                return true;
            }
        });
    }

    private void markLoaded(int position) {
        if (loadedPositions != null) {
            loadedPositions.put(position, true);
        }
    }


}
