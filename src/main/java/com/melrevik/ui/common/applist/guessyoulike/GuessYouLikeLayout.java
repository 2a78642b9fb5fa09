package com.melrevik.ui.common.applist.guessyoulike;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.detail.GuessLikeViewBuilder;
import com.melrevik.util.GuessTitleHelper;

import java.util.List;

/**
 * The "guess you like" block under an app row: a title and four related apps, or a loading or
 * failed state, or the row app's tags. The apps are the row app's guessYouLikeData, four to a
 * page. Tapping the title closes the block.
 */
public class GuessYouLikeLayout extends FrameLayout {
    private static final int APPS_PER_PAGE = 4;

    private TextView titleView;
    private LinearLayout appRow;
    private ProgressBar loadingView;
    private TextView errorView;
    private int page = 1;

    public GuessYouLikeLayout(Context context) {
        super(context);
        init(context);
    }

    public GuessYouLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuessYouLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setText(GuessTitleHelper.getTitle());
        content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        appRow = new LinearLayout(context);
        appRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(appRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        loadingView = new ProgressBar(context);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(loadingView, loadingParams);

        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.net_error_later_try);
        content.addView(errorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        showOnly(null);
    }

    /**
     * Which page of four apps the next show displays, 1-based.
     */
    public void setPage(int page) {
        this.page = page < 1 ? 1 : page;
    }

    /**
     * Empties the block.
     */
    public void hide() {
        appRow.removeAllViews();
        showOnly(null);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    /**
     * Shows the failed state; tapping it closes the block.
     */
    public void showLoadError(final App item) {
        showOnly(errorView);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    item.guessYouLikeStatus = 1;
                }
                hide();
                setVisibility(GONE);
            }
        });
    }

    /**
     * Shows the apps and fades them in.
     */
    public void showWithAnimation(App item, AppListViewBinder2 binder, Activity activity) {
        showApps(item, binder.getAdapter(), activity);
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300).start();
    }

    public void showWithoutAnimation(App item, AppListViewBinder2 binder, Activity activity) {
        showApps(item, binder.getAdapter(), activity);
    }

    /**
     * Same as {@link #hide()}.
     */
    public void clear() {
        hide();
    }

    /**
     * Shows the apps related to the item; closing the block refreshes the adapter's list.
     */
    public void showRecommendApps(App item, RecyclerView.Adapter adapter, Activity activity) {
        showApps(item, adapter, activity);
    }

    /**
     * Shows the item's tags; a tap opens the apps of that tag.
     */
    public void showRecommendTags(App item, RecyclerView.Adapter adapter, Activity activity) {
        showAppTags(item);
    }

    /**
     * Shows the item's tags in place of related apps; a tap opens the apps of that tag.
     */
    public void showAppTags(final App item) {
        appRow.removeAllViews();
        if (item == null || item.tagList == null || item.tagList.isEmpty()) {
            showOnly(null);
            return;
        }
        for (final ClassifyTag tag : item.tagList) {
            if (tag == null || TextUtils.isEmpty(tag.tag)) {
                continue;
            }
            TextView tagView = new TextView(getContext());
            tagView.setGravity(Gravity.CENTER);
            tagView.setText(tag.tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AppListActivity.class);
                    intent.putExtra("name", tag.tag);
                    intent.putExtra("tagId", tag.tagId);
                    intent.putExtra("classtype", String.valueOf(item.type_id));
                    getContext().startActivity(intent);
                }
            });
            appRow.addView(tagView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        titleView.setOnClickListener(null);
        showOnly(appRow);
    }

    private void showApps(final App item, final RecyclerView.Adapter adapter, final Activity activity) {
        appRow.removeAllViews();
        List<App> apps = item == null ? null : item.guessYouLikeData;
        if (apps == null || apps.isEmpty()) {
            showOnly(null);
            return;
        }
        int pages = (apps.size() + APPS_PER_PAGE - 1) / APPS_PER_PAGE;
        int start = (Math.min(page, pages) - 1) * APPS_PER_PAGE;
        List<App> pageApps = apps.subList(start, Math.min(start + APPS_PER_PAGE, apps.size()));

        GuessLikeViewBuilder builder = new GuessLikeViewBuilder(pageApps, -1, activity);
        builder.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                App app = (App) v.getTag(R.id.download_item);
                if (app == null || activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("sid", app.sid);
                intent.putExtra(App.class.getSimpleName(), app);
                activity.startActivity(intent);
            }
        });
        for (int i = 0; i < pageApps.size(); i++) {
            // Cell positions are 1-based.
            View cell = builder.createView(pageApps.get(i), i + 1);
            appRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.guessYouLikeStatus = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        showOnly(appRow);
    }

    /**
     * Shows the title with one of the app row, the loading view or the error view; null hides
     * them all.
     */
    private void showOnly(View shown) {
        titleView.setVisibility(shown == appRow ? VISIBLE : GONE);
        appRow.setVisibility(shown == appRow ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }
}
