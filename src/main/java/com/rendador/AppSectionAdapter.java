/*
 * Adds titled four-app section rows after a subclass's own data rows in a list adapter: positions
 * below getDataCount() read the items list, and later positions read the sections list.
 * setGuessList keeps at most one guess section at index 0, and setRefinedList appends refined
 * sections after it. Each of them first drops apps whose package already appears in the first
 * section's apps. bindSection fills one row from a section and sets view tags that the shared
 * click listener and the download buttons read back. Subclasses supply the data count, view type,
 * source ids and statistic keys through the abstract methods.
 */
package com.rendador;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.activity.DownloadActivity;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.common.applist.viewbinder.FourAppsWithTitleViewHolder;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.refinedlist.RefinedListActivity;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AppSectionAdapter extends BaseAdapter {

    /**
     * getItem indexes this list for positions below getDataCount(), so that count must not exceed
     * this list's size.
     */
    protected List<Object> items = new ArrayList<Object>();
    /**
     * A guess section, when present, is always at index 0. Every access in this class locks on
     * this list, so the first-element checks and the size used by getCount stay consistent within
     * one call.
     */
    private final List<AppSection> sections = Collections.synchronizedList(new ArrayList<AppSection>());
    protected Activity activity;
    /**
     * Created by setRefinedList once a refined section is added and null before that, so refined
     * exposure reporting in the click listener and bindSection is skipped until then.
     */
    private BigDataReporter exposureTracker;

    /**
     * Shared by all app cells; it reads back the section, position and app that bindSection stored
     * as view tags.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            Object posTag = v.getTag(R.id.download_position);
            // A missing position tag falls back to 0, so the statistic suffix becomes 1.
            int position = posTag != null ? (Integer) posTag : 0;
            Object appTag = v.getTag(R.id.download_item);
            if (!(tag instanceof AppSection) || !(appTag instanceof App)) {
                return;
            }

            AppSection section = (AppSection) tag;
            App app = (App) appTag;
            // Positions are 0-based in tags and 1-based in statistics: with prefix
            // dcenter_jxh_detail_ and the second cell (position 1), the reported key is
            // dcenter_jxh_detail_2.
            StatisticReporter.report(section.statPrefix + (position + 1));
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra(App.class.getSimpleName(), app);
            intent.putExtra("from_where", section.fromWhere);
            intent.putExtra("position", position);
            activity.startActivity(intent);

            // Only refined sections (type 2) report a click exposure, and only after
            // setRefinedList has created the tracker.
            if (exposureTracker != null && section.sectionType == 2) {
                exposureTracker.reportImmediate(app, section.fromWhere, position + 1);
            }
        }
    };

    public AppSectionAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Copies the given elements into this adapter's own list, so later changes to the caller's
     * list are not seen until setItems is called again.
     */
    public void setItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();

    }

    /**
     * A null list is ignored. An empty list, when the first section is a guess section, drops
     * every refined section and keeps only that guess section; an empty list in any other case
     * leaves sections unchanged.
     */
    public void setRefinedList(@NonNull List<ListAppEntity> refinedList) {
        if (refinedList == null) {
            return;
        }
        synchronized (sections) {
            if (refinedList.isEmpty() && !sections.isEmpty()) {
                AppSection section = sections.get(0);
                if (section.sectionType == 1) {
                    sections.clear();
                    sections.add(0, section);
                    super.notifyDataSetChanged();
                }
                return;
            }
            // Converted apps are deduplicated against the first section before the size check. For
            // example, five apps of which two packages are already shown there leave three, and no
            // section is added.
            List<App> apps = new ArrayList<App>();
            apps.addAll(new AppConverter.Builder().build(refinedList));
            removeDuplicates(apps);
            if (apps.size() < 4) {
                return;
            }

            AppSection section = new AppSection();
            section.title = activity.getResources().getString(R.string.refined_list_title);
            // Exactly four apps are shown, as a subList view backed by this local list; any extra
            // apps are not displayed.
            section.apps = apps.subList(0, 4);
            section.moreClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The statistics key depends on the hosting activity; other activities report
                    // nothing here.
                    if (activity instanceof DownloadActivity) {
                        StatisticReporter.report("dcenter_jxh_more");
                    } else if (activity instanceof UpdateAppActivity) {
                        StatisticReporter.report("update_jxh_more");
                    }
                    Intent intent = new Intent(activity, RefinedListActivity.class);
                    intent.putExtra("title", AppContext.getInstance().getString(R.string.refined_list_title));
                    intent.putExtra("from_where", getRefinedSource());
                    activity.startActivity(intent);
                }
            };

            // In any other activity both prefixes stay null, so bindSection attaches no download
            // statistics listener for this section.
            if (activity instanceof DownloadActivity) {
                section.statPrefix = "dcenter_jxh_detail_";
                section.downloadStatPrefix = "dcenter_jxh_download_";
            } else if (activity instanceof UpdateAppActivity) {
                section.statPrefix = "update_jxh_detail_";
                section.downloadStatPrefix = "update_jxh_download_";
            }
            section.fromWhere = getRefinedSource();
            section.sectionType = 2;
            // Appended after any guess section; each call that reaches this point adds one more
            // section.
            sections.add(section);

            // Each successful call replaces any earlier tracker with a new one.
            exposureTracker = new BigDataReporter();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Removes from the caller's list itself every app whose non-empty package name matches an app
     * in the first section, whatever that section's type. Apps with an empty or null package are
     * never removed. The lock is reentrant, so calls from inside the setters' synchronized blocks
     * do not block.
     */
    private void removeDuplicates(@NonNull List<App> inputApps) {
        if (inputApps == null) {
            return;
        }
        synchronized (sections) {
            // With no sections there is nothing to compare against, and the input stays as given.
            if (sections.isEmpty()) {
                return;
            }
            AppSection section = sections.get(0);
            for (int i = 0; i < section.apps.size(); i++) {
                App a1 = section.apps.get(i);
                Iterator<App> it = inputApps.iterator();
                while (it.hasNext()) {
                    App a2 = it.next();
                    String pkg = a2.packageName;
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(a1.packageName)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * A null or empty list only removes an existing guess section. Otherwise, after any old guess
     * section is removed, the new list is deduplicated against the section that is then first,
     * which is a refined one if any exists.
     */
    public void setGuessList(List<App> guessList) {
        synchronized (sections) {
            if (guessList == null || guessList.isEmpty()) {
                if (!sections.isEmpty() && sections.get(0).sectionType == 1) {
                    sections.remove(0);
                    super.notifyDataSetChanged();
                }
                return;
            }

            // A leading guess section from an earlier call is replaced, not kept.
            boolean replaced = false;
            if (!sections.isEmpty() && sections.get(0).sectionType == 1) {
                sections.remove(0);
                replaced = true;
            }
            removeDuplicates(guessList);
            // Fewer than four apps after deduplication means no guess section is shown; the
            // adapter is notified only if an old one was removed.
            if (guessList.size() < 4) {
                if (replaced) {
                    super.notifyDataSetChanged();
                }
                return;
            }
            AppSection section = new AppSection();
            section.title = activity.getResources().getString(R.string.guess_you_likes_title);
            // The section keeps a subList view of the first four apps, backed by the caller's
            // list.
            section.apps = guessList.subList(0, 4);
            section.moreClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticReporter.report(getMoreStatKey());
                    Intent intent = new Intent(activity, WonderfulFoundActivity.class);
                    // CLEAR_TOP closes activities above an existing WonderfulFoundActivity in the
                    // task instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", AppContext.getInstance().getString(R.string.guess_you_likes_title));
                    intent.putExtra("type", "az_xxyy");
                    intent.putExtra("from_where", getGuessSource());
                    activity.startActivity(intent);
                }
            };
            section.statPrefix = getDetailStatPrefix();
            section.downloadStatPrefix = getDownloadStatPrefix();
            section.fromWhere = getGuessSource();
            section.sectionType = 1;
            sections.add(0, section);
            super.notifyDataSetChanged();
        }
    }

    private int getSectionCount() {
        synchronized (sections) {
            return sections.size();
        }
    }

    /**
     * Number of leading data rows; getCount and getItem both map positions around this value.
     */
    public abstract int getDataCount();

    /**
     * Data rows come first, then one row per section. For example, 10 data rows and 2 sections
     * give 12, and positions 10 and 11 map to sections 0 and 1.
     */
    @Override
    public final int getCount() {
        return getDataCount() + getSectionCount();
    }

    @Override
    public final Object getItem(int position) {
        // Positions past the last section return null, which bindSection treats as nothing to
        // bind.
        if (position < getDataCount()) {
            return items.get(position);
        } else {
            position -= getDataCount();
            synchronized (sections) {
                if (position < sections.size()) {
                    return sections.get(position);
                }
            }
            return null;
        }
    }

    public abstract int getDataViewType();

    /**
     * Every position reports the same type, getDataViewType(). getViewTypeCount returns one more
     * than that, so the reported type stays below the count.
     */
    @Override
    public int getItemViewType(int position) {
        return getDataViewType();
    }

    @Override
    public final int getViewTypeCount() {
        return getDataViewType() + 1;
    }

    /**
     * This base version binds any position as a four-app section row. A recycled view whose tag is
     * not a FourAppsWithTitleViewHolder is not reused, and a fresh template is inflated instead.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // section view
        FourAppsWithTitleViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.refined_list_four_apps_template, parent, false);
            holder = new FourAppsWithTitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof FourAppsWithTitleViewHolder) {
                holder = (FourAppsWithTitleViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.refined_list_four_apps_template, parent, false);
                holder = new FourAppsWithTitleViewHolder(convertView);
                convertView.setTag(holder);
            }
        }
        bindSection(holder, pos);
        return convertView;
    }

    /**
     * Positions that do not hold an AppSection return without touching the holder.
     */
    private void bindSection(@NonNull FourAppsWithTitleViewHolder holder, int pos) {
        if (holder == null) {
            return;
        }
        Object item = getItem(pos);
        if (!(item instanceof AppSection)) {
            return;
        }
        AppSection section = (AppSection) item;
        DownloadManager2 manager = DownloadManager2.getInstance(activity.getApplicationContext());
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getInstance());
        holder.sectionTitle.setText(section.title);
        // Section app lists always hold exactly four apps, so this loop relies on the holder
        // having no more than four slots.
        for (int i = 0; i < holder.icons.length; i++) {
            App app = section.apps.get(i);
            // Apps with extra info report an ad exposure for this adapter each time they are
            // bound.
            if (!TextUtils.isEmpty(app.extraInfo)) {
                AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
            }
            holder.itemViews[i].setOnClickListener(itemClickListener);
            // The untagged slot holds the section; itemClickListener reads it together with the
            // position and app tags.
            holder.itemViews[i].setTag(section);
            holder.itemViews[i].setTag(R.id.download_source, section.fromWhere);
            holder.itemViews[i].setTag(R.id.download_position, i);
            holder.itemViews[i].setTag(R.id.download_item, app);
            CircleImageLoader.loadCircleImage(activity, holder.icons[i], app.icon, app.gifLogo);
            holder.names[i].setText(app.title);
            holder.downloadCounts[i].setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
            holder.downloadButtons[i].setTag(R.id.download_item, app);
            holder.downloadButtons[i].setTag(R.id.download_url, app.url);
            holder.downloadButtons[i].setTag(R.id.download_source, section.fromWhere);
            holder.downloadButtons[i].setTag(R.id.download_position, i);
            // Copied to a final local so the anonymous listener can capture it.
            final String downloadStatPrefix = section.downloadStatPrefix;
            if (downloadStatPrefix != null) {
                holder.downloadButtons[i].setTag(R.id.download_result_click, new ViewListener() {

                    @Override
                    public void onViewBound(View view, int pos, String label) {
                        if (TextUtils.isEmpty(label)) {
                            return;
                        }
                        // Only a click whose label equals this fixed string is reported, with a
                        // 1-based suffix taken from pos.
                        if ("\u4e0b\u8f7d".equals(label)) {
                            StatisticReporter.report(downloadStatPrefix + (pos + 1));
                        }
                    }

                    @Override
                    public void onAction() {
                    }
                });
            }

            ViewUtils2.bindHoldActivity(holder.downloadButtons[i], R.id.hold_activty, activity);
            manager.bindButton(holder.downloadButtons[i]);
            holder.downloadCounts[i].setTag(R.id.download_url, app.url);
            holder.progressBars[i].setTag(R.id.download_url, app.url);
            // An existing download task for the URL drives the button, progress bar and count;
            // otherwise the button is reset to a static state.
            DownloadTask task = manager.getTask(app.url);
            if (task != null) {
                task.bindViews(holder.downloadButtons[i], holder.progressBars[i], holder.downloadCounts[i]);
                task.bindActivity(activity);
            } else {
                // Button text precedence: update when the package is updatable, otherwise started
                // when a download has begun, otherwise the plain download label.
                if (dataCenter.getAppManager().isUpdatable(app.packageName)) {
                    holder.downloadButtons[i].setText(R.string.update);
                } else {
                    if (dataCenter.getAppManager().isDownloadStarted(app.packageName)) {
                        holder.downloadButtons[i].setText(R.string.download_start);
                    } else {
                        holder.downloadButtons[i].setText(R.string.appstore_download);
                    }
                }
                // The reset clears state that a recycled row may carry from an earlier task:
                // progress is hidden, the count is shown, and the button is enabled without icons.
                holder.downloadButtons[i].setStyle(101);
                holder.downloadButtons[i].setEnabled(true);
                holder.downloadButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.progressBars[i].setVisibility(View.GONE);
                holder.downloadCounts[i].setVisibility(View.VISIBLE);
            }

            // Each bind of a refined row reports all four apps, with positions 1 to 4.
            if (exposureTracker != null && section.sectionType == 2) {
                exposureTracker.report(app, section.fromWhere, i + 1);
            }
        }
        // sourceId takes the refined source even when the row is a guess section.
        holder.sourceId = getRefinedSource();
        holder.moreView.setOnClickListener(section.moreClickListener);
        // The more view's tag is the holder itself, not the section.
        holder.moreView.setTag(holder);
    }

    /**
     * Source id used as from_where for guess section clicks, downloads and its more view.
     */
    protected abstract int getGuessSource();

    /**
     * Prefix for guess-section detail click statistics, followed by a 1-based position.
     */
    protected abstract String getDetailStatPrefix();

    /**
     * Prefix for guess-section download statistics, followed by a 1-based position.
     */
    protected abstract String getDownloadStatPrefix();

    /**
     * Statistic key reported when the guess section's more view is clicked.
     */
    protected abstract String getMoreStatKey();

    /**
     * Source id for refined sections and for every row's holder.sourceId.
     */
    protected abstract int getRefinedSource();

}
