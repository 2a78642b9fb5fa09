/*
 * Builds the download list shown by an AppListCallback view. It takes snapshots of the running,
 * pending, history and finished tasks from DownloadManager2, heads each non-empty section with an
 * UpdateHeaderItem, and joins them into displayList for the view. reload builds the sections from
 * scratch; onDataChanged then patches them in place from DataCenter events, and both end by
 * rebuilding displayList the same way. Outside edit mode, one shared footer item trims the history
 * part, and hiddenCount records how many rows it hides. The class also loads suggested apps and
 * runs a clear-history dialog; the constructor registers with DataCenter and hideAuthorityTip
 * unregisters.
 */
package com.rendador;

import android.app.Activity;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.AppListDatas;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadItem;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.UpdateFooterItem;
import com.melrevik.os.download.UpdateHeaderItem;
import com.melrevik.os.download.view.AppListCallback;
import com.melrevik.ui.refinedlist.RefinedListLoader;
import com.melrevik.ui.refinedlist.RefinedListSource;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.melrevik.util.AppSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public class DownloadListPresenter implements DataObserver, AuthorityPresenterContract {
    private DownloadManager2 downloadManager;
    /**
     * Section lists are null until reload runs, so the status-event handling in onDataChanged
     * depends on reload having run first. Each non-empty section holds an UpdateHeaderItem at
     * index 0, with ids 0, 1 and 2 for running, pending and history.
     */
    private ArrayList<DownloadItem> runningList;
    private ArrayList<DownloadItem> pendingList;
    private ArrayList<DownloadItem> historyList;
    /**
     * Finished rows have no header of their own; the history header at historyList index 0 heads
     * them too.
     */
    private ArrayList<DownloadItem> finishedList;
    /**
     * The four sections joined in a fixed order; the same instance is reused and handed to the
     * view on every rebuild.
     */
    private ArrayList<DownloadItem> displayList;
    /**
     * Tasks that applyBulkSetting acts on, recomputed on every display rebuild.
     */
    private ArrayList<DownloadTask> selectableItems;
    private boolean editMode = false;
    /**
     * Rows hidden behind placeholderItem, counted from the history header onward.
     */
    private int hiddenCount = 0;
    /**
     * A single footer instance moved between historyList and finishedList, so removing this same
     * object before reinserting it keeps at most one copy.
     */
    private UpdateFooterItem placeholderItem = new UpdateFooterItem();
    private DataCenter dataCenter;

    boolean dataChanged = false; // 数据是否发生了变化

    /**
     * Registers for DataCenter events at once, before any section list exists.
     */
    public DownloadListPresenter() {
        downloadManager = DownloadManager2.getInstance(AppContext.get());
        dataCenter = DataCenter.getInstance(AppContext.get());
        dataCenter.register(this);
    }

    private ArrayList<App> appList;
    private RefinedListSource refinedListSource;
    private AppListSource appListSource;
    private AppListCallback view;

    public void setView(@NonNull AppListCallback view) {
        this.view = view;
    }

    public void reload() {
        // Copies all four task maps while holding the manager's monitor, so code that locks the
        // same object cannot change them between copies.
        synchronized (downloadManager) {
            runningList = new ArrayList<>(downloadManager.getRunningTasks().values());
            historyList = new ArrayList<>(downloadManager.getHistoryTasks().values());
            finishedList = new ArrayList<>(downloadManager.getFinishedTasks().values());
            pendingList = new ArrayList<>(downloadManager.getPendingTasks().values());
            selectableItems = new ArrayList<>();
        }

        // Headers go only into non-empty sections, so an empty section adds no rows at all.
        if (!runningList.isEmpty()) {
            runningList.add(0, new UpdateHeaderItem(0));
        }

        // Pending, history and finished are shown in reverse of the manager's map order; running
        // keeps map order.
        Collections.reverse(pendingList);
        if (!pendingList.isEmpty()) {
            pendingList.add(0, new UpdateHeaderItem(1));
        }

        Collections.reverse(historyList);
        Collections.reverse(finishedList);
        // The history header goes into historyList even when only finishedList has tasks, because
        // it heads both.
        if (!historyList.isEmpty() || !finishedList.isEmpty()) {
            historyList.add(0, new UpdateHeaderItem(2));
            limitVisibleItems();
        }

        rebuildDisplayList();
    }

    /**
     * Rebuilds displayList from the section lists, refreshes selectableItems, pushes the list and
     * updates the empty view; any reordering made by reorderPinnedItems is lost here.
     */
    private void rebuildDisplayList() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        }

        displayList.clear();
        displayList.addAll(runningList);
        displayList.addAll(pendingList);
        displayList.addAll(historyList);
        displayList.addAll(finishedList);

        rebuildSelectableItems();
        pushToView(displayList);
        notifyViewUpdated();
    }

    // Outside edit mode, only four history entries are shown, followed by a footer item
    private void limitVisibleItems() {
        // The count includes the history header, and the footer goes after the fourth row counted
        // from it. Example: header plus 3 history tasks plus 2 finished gives 6, so hiddenCount is
        // 2 and, with historySize 4, the footer lands at historyList index 4. Header plus 1
        // history task plus 4 finished also gives 6, but historySize is 2, so it lands at
        // finishedList index 2.
        hiddenCount = 0;
        if (!editMode) {
            // Dropping any earlier footer first keeps repeated calls from stacking copies and
            // keeps it out of the count.
            historyList.remove(placeholderItem);
            finishedList.remove(placeholderItem);

            int visibleCount = historyList.size() + finishedList.size();
            if (visibleCount > 4) {
                hiddenCount = visibleCount - 4;
                int historySize = historyList.size();
                if (historySize >= 4) {
                    historyList.add(4, placeholderItem);
                } else {
                    finishedList.add(4 - historySize, placeholderItem);
                }
            }
        }
    }

    /**
     * Selectable tasks are running tasks with status 193 or 194 plus every pending task; header
     * rows fail the instanceof check and are skipped.
     */
    private void rebuildSelectableItems() {
        selectableItems.clear();
        for (DownloadItem item : runningList) {
            if (!(item instanceof DownloadTask)) {
                continue;
            }
            DownloadTask task = (DownloadTask) item;
            if (task.status == 193 || task.status == 194) {
                selectableItems.add(task);
            }
        }
        for (DownloadItem item : pendingList) {
            if (!(item instanceof DownloadTask)) {
                continue;
            }
            DownloadTask task = (DownloadTask) item;
            selectableItems.add(task);
        }
    }

    /**
     * Moves the first two tasks whose status is 192, 197 or 600 to display indices 1 and 2.
     * Example: [header, A 193, B 192, C 197] finds indices 2 and 3, moves B to 1, then moves C
     * from 3 to 2, giving [header, B, C, A]. The second index stays valid because moving the first
     * match forward only shifts rows before it. Only displayList changes, not the sections.
     */
    public void reorderPinnedItems() {
        int[] topIndices = {-1, -1};

        for (int i = 0; i < displayList.size(); i++) {
            DownloadItem item = displayList.get(i);
            if (!(item instanceof DownloadTask)) {
                continue;
            }
            int status = ((DownloadTask) item).status;
            if (status == 192 ||
                    status == 197 ||
                    status == 600) {
                // The first match fills slot 0; a second match fills slot 1 and ends the scan.
                if (topIndices[0] != -1) {
                    topIndices[1] = i;
                    break;
                }
                topIndices[0] = i;
            }
        }

        if (topIndices[0] != -1 && topIndices[0] != 1) {
            DownloadItem pinnedItem = displayList.get(topIndices[0]);
            displayList.remove(topIndices[0]);
            displayList.add(1, pinnedItem);
        }

        if (topIndices[1] != -1 && topIndices[1] != 2) {
            DownloadItem pinnedItem = displayList.get(topIndices[1]);
            displayList.remove(topIndices[1]);
            displayList.add(2, pinnedItem);
        }

        pushToView(displayList);
    }

    /**
     * Looks only at the active sections, running and pending, not history or finished.
     */
    public boolean hasAnyItems() {
        return (runningList != null && !runningList.isEmpty()) || (pendingList != null && !pendingList.isEmpty());
    }

    public boolean hasDisplayItems() {
        return displayList != null && !displayList.isEmpty();
    }

    /**
     * Running and pending sizes include the header item, so a count of 1 means only the header is
     * left; onDataChanged clears the list then.
     */
    public int getPendingCount() {
        return pendingList.size();
    }

    public int getRunningCount() {
        return runningList.size();
    }

    public int getVisibleCount() {
        // Subtracts the placeholder when one is present; the result still includes the history
        // header. The example above gives 7 - 1 = 6.
        if (historyList.contains(placeholderItem) || finishedList.contains(placeholderItem)) {
            return finishedList.size() + historyList.size() - 1;
        }
        return finishedList.size() + historyList.size();
    }

    public int getSelectableCount() {
        return selectableItems.size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int getHiddenCount() {
        return hiddenCount;
    }

    /**
     * Returns the live list itself, which every rebuild clears and refills.
     */
    public ArrayList<DownloadItem> getDisplayList() {
        return displayList;
    }

    public boolean isInHistory(DownloadTask task) {
        return task != null && historyList != null && historyList.contains(task);
    }

    public boolean isInFinished(DownloadTask task) {
        return task != null && finishedList != null && finishedList.contains(task);
    }

    /**
     * Flips edit mode and strips the footer from every list so all history rows show. hiddenCount
     * keeps its value, and the footer returns only when limitVisibleItems next runs, on a reload
     * or on status events 2 to 5.
     */
    public void toggleEditMode() {
        editMode = !editMode;

        displayList.remove(placeholderItem);
        historyList.remove(placeholderItem);
        finishedList.remove(placeholderItem);
        pushToView(displayList);
    }

    /**
     * Passes the given flag and true to setSelected for every task selected by the latest rebuild.
     */
    public void applyBulkSetting(boolean selected) {
        for (DownloadTask task : selectableItems) {
            downloadManager.setSelected(selected, true, task.id);
        }
    }

    /**
     * Does nothing for a null or finishing activity.
     */
    public void showClearHistoryDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A one-element array lets the inflation callback store the checkbox for the Yes handler
        // to read later.
        final CheckBox[] checkBoxes = new CheckBox[1];
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setContentLayout(R.layout.dialog_filedelete2)
                .setTitleRes(R.string.alert)
                .setContentInflatedListener(new MarketDialog.OnContentInflatedListener() {
                    @Override
                    public void onContentInflated(View view) {
                        if (view == null) {
                            return;
                        }

                        checkBoxes[0] = (CheckBox) view.findViewById(R.id.dialogcheckbox);

                        ((TextView) view.findViewById(R.id.dialog_message)).setText("您确定要清除全部历史记录吗?");

                        checkBoxes[0].setText("同时删除本地文件");
                        checkBoxes[0].setVisibility(View.VISIBLE);
                    }
                }).setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }, R.string.yes_zh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // getVisibleCount includes the history header, so one less is the number of task
                // slots. Example: header, three history tasks, footer and two finished rows give
                // 6, so there are five slots.
                int count = getVisibleCount();
                long[] taskIds = new long[count > 0 ? count - 1 : count];

                int index = 0;
                // History tasks fill the array first and also have their install history removed
                // by package name; finished tasks contribute ids only. Non-task rows are skipped,
                // and the index check stops writes once the array is full.
                for (DownloadItem item : historyList) {
                    if (index < taskIds.length && (item instanceof DownloadTask)) {
                        DownloadTask task = (DownloadTask) item;
                        taskIds[index] = task.id;
                        AppSettings2.removeInstallHistory(AppContext.get(), task.packageName);
                        index++;
                    }
                }

                for (DownloadItem item : finishedList) {
                    if (index < taskIds.length && (item instanceof DownloadTask)) {
                        taskIds[index] = ((DownloadTask) item).id;
                        index++;
                    }
                }
                // The checkbox's checked state is passed as deleteTasks' first argument.
                downloadManager.deleteTasks(checkBoxes[0].isChecked(), taskIds);
            }
        });

        dialog.show();
    }

    /**
     * Loads on the io scheduler and handles the result on MainThreadScheduler; a null response or
     * null bufferApps leaves appList unchanged, and errors are dropped. loadRefinedList starts
     * right after subscribing, without waiting for this result.
     */
    public void loadAppList() {
        if (appListSource == null) {
            appListSource = new AppListLoader2();
        }

        appListSource.loadAppList()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleAppList((AppListDatas) o);
                    }

                    public void handleAppList(AppListDatas originResponse) {
                        if (originResponse != null && originResponse.bufferApps != null) {
                            appList = originResponse.bufferApps.list;
                            updateAppList();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                })
        ;

        loadRefinedList();
    }

    /**
     * A null observable means nothing is loaded. A result with fewer than 4 entries is never
     * passed to the view.
     */
    private void loadRefinedList() {
        if (refinedListSource == null) {
            refinedListSource = new RefinedListLoader();
        }

        rx.Observable<List<ListAppEntity>> observable = refinedListSource.load();
        if (observable == null) {
            return;
        }

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleRefinedList((List<ListAppEntity>) o);
                    }

                    public void handleRefinedList(List<ListAppEntity> response) {
                        if (response.size() < 4) {
                            return;
                        }

                        if (view != null) {
                            view.onGuessAppsLoaded(response);
                        }
                    }
                });
    }

    /**
     * Shows suggestions only when at least 4 apps remain after filtering. It reads displayList
     * through filterInstalled, so it needs a prior reload.
     */
    public void updateAppList() {
        if (appList != null) {
            List<App> appList = filterInstalled(this.appList);
            if (appList != null && appList.size() >= 4) {
                showAppSuggestions(appList);
            }
        }
    }

    /**
     * Keeps apps whose package name is non-empty, absent from the installed-apps map and not the
     * package of any task in displayList. Example: [a, b, c] with b installed and c listed gives
     * [a]. Returns null only for null input.
     */
    private List<App> filterInstalled(List<App> list) {
        if (list == null) {
            return null;
        }

        List<App> suggestions = new ArrayList<>();
        ConcurrentHashMap<String, InstalledApp> mInstalledApps = dataCenter.getInstalledApps();
        for (App app : list) {
            if (app != null && !TextUtils.isEmpty(app.packageName) && mInstalledApps.get(app.packageName) == null) {
                boolean exists = false;
                for (DownloadItem item : displayList) {
                    if (!(item instanceof DownloadTask)) {
                        continue;
                    }
                    DownloadTask task = (DownloadTask) item;
                    if (app.packageName.equals(task.packageName)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    suggestions.add(app);
                }
            }
        }
        return suggestions;
    }

    /**
     * This and the other view helpers return quietly when no view is attached, as after
     * hideAuthorityTip.
     */
    private void pushToView(List<DownloadItem> items) {
        if (view == null) {
            return;
        }
        view.onDownloadListChanged(items);
    }

    private void notifyViewUpdated() {
        if (view == null) {
            return;
        }

        view.updateEmptyView();
    }

    private void notifyViewSummary() {
        if (view == null) {
            return;
        }

        view.updateAccessibilityTip();
    }

    private void notifyViewRefresh() {
        if (view == null) {
            return;
        }

        view.notifyListChanged();
    }

    private void showAppSuggestions(List<App> list) {
        if (view == null) {
            return;
        }

        view.onRecommendAppsLoaded(list);
    }

    private void showDeleteDialog() {
        if (view == null) {
            return;
        }

        view.showLoadingDialog();
    }

    private void hideDeleteDialog() {
        if (view == null) {
            return;
        }

        view.dismissLoadingDialog();
    }

    @Override
    public void showAuthorityTip() {

    }

    /**
     * Acts as teardown: it detaches the view, stops DataCenter events and resets edit mode and
     * hiddenCount, while keeping the section lists and displayList.
     */
    @Override
    public void hideAuthorityTip() {
        view = null;

        if (dataCenter != null) {
            dataCenter.unregister(this);
        }

        editMode = false;
        hiddenCount = 0;
    }

    /**
     * Pair events are keyed by their first element and String events by their value. Other data is
     * ignored, as is anything CommentValidator.isEmpty reports empty.
     */
    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (CommentValidator.isEmpty(data)) {
            return;
        }

        if (data instanceof Pair) {
            Pair dataPair = (Pair) data;
            Object pref = dataPair.first;
            if ("pref.show.del.dialog".equals(pref)) {
                // The cast assumes an Integer; a value of 1 shows the loading dialog and any other
                // value hides it.
                int delPosition = (Integer) dataPair.second;
                if (1 == delPosition) {
                    showDeleteDialog();
                } else {
                    hideDeleteDialog();
                }
                return;
            }

            if ("pref.download.status.change".equals(pref)) {
                // arg1 selects the move and obj carries the task. After the switch, the display
                // list is rebuilt and the summary refreshed for every action value, unknown ones
                // included.
                Message msg = (Message) dataPair.second;
                int actionType = msg.arg1;
                DownloadTask item = (DownloadTask) msg.obj;

                switch (actionType) {
                    // Case 0 moves a task into running. Example: running empty and pending
                    // [header, T] give running [header, T] and pending [header], which is then
                    // cleared. Only cases 0 and 1 set dataChanged.
                    case 0:
                        if (runningList.isEmpty()) {
                            runningList.add(0, new UpdateHeaderItem(0));
                        }
                        if (!runningList.contains(item)) {
                            runningList.add(item);
                        }
                        pendingList.remove(item);
                        if (getPendingCount() == 1) {
                            pendingList.clear();
                        }
                        dataChanged = true;
                        break;
                    // Case 1 puts the task right under the pending header and drops it from
                    // running.
                    case 1:
                        if (pendingList.isEmpty()) {
                            pendingList.add(0, new UpdateHeaderItem(1));
                        }
                        if (!pendingList.contains(item)) {
                            pendingList.add(1, item);
                        }
                        runningList.remove(item);
                        if (getRunningCount() == 1) {
                            runningList.clear();
                        }
                        dataChanged = true;
                        break;
                    // Case 2 inserts the task at the top of history without a duplicate check;
                    // limitVisibleItems then takes out and re-places the footer.
                    case 2:
                        if (historyList.isEmpty()) {
                            historyList.add(0, new UpdateHeaderItem(2));
                        }
                        historyList.add(1, item);
                        runningList.remove(item);
                        if (getRunningCount() == 1) {
                            runningList.clear();
                        }
                        limitVisibleItems();
                        break;
                    // Case 3 removes the task from the other sections and puts it first in
                    // finished, after all history rows; the history header is ensured because it
                    // heads finished rows too.
                    case 3:
                        removeFromAll(item);
                        if (getRunningCount() == 1) {
                            runningList.clear();
                        }
                        if (getPendingCount() == 1) {
                            pendingList.clear();
                        }
                        if (historyList.isEmpty()) {
                            historyList.add(0, new UpdateHeaderItem(2));
                        }
                        finishedList.add(0, item);
                        limitVisibleItems();
                        break;
                    // Case 4 moves a task from finished to the top of history, adding the history
                    // header if neither list has rows.
                    case 4:
                        finishedList.remove(item);
                        if (historyList.isEmpty() && finishedList.isEmpty()) {
                            historyList.add(0, new UpdateHeaderItem(2));
                        }
                        historyList.add(1, item);
                        limitVisibleItems();
                        break;
                    // Case 5 removes the task everywhere; a visible count of 1 means only the
                    // history header remains, so history is cleared.
                    case 5:
                        runningList.remove(item);
                        if (getRunningCount() == 1) {
                            runningList.clear();
                        }
                        pendingList.remove(item);
                        if (getPendingCount() == 1) {
                            pendingList.clear();
                        }
                        historyList.remove(item);
                        finishedList.remove(item);
                        if (getVisibleCount() == 1) {
                            historyList.clear();
                        }
                        limitVisibleItems();
                        break;
                }

                rebuildDisplayList();
                notifyViewSummary();
                return;
            }

            if ("pref.app.remove".equals(pref)) {
                notifyViewRefresh();
                return;
            }

            return;
        }

        if (!(data instanceof String)) {
            return;
        }

        if (data.equals("pref.add.new.download")) {
            notifyViewRefresh();
            return;
        }

        if ("pref.download.load.completed".equals(data)) {
            notifyViewRefresh();
            return;
        }

        if ("pref.installed.remove.file".equals(data)) {
            notifyViewRefresh();
        }
    }

    /**
     * Reports whether the task left running, history, pending or selectableItems, removing one
     * occurrence from each; finishedList is untouched. Each remove result is stored before the
     * results are combined, so the task leaves every list, not just the first that held it.
     */
    private boolean removeFromAll(DownloadTask task) {
        if (task == null) {
            return false;
        }

        boolean result = false;

        boolean inRunning = runningList.remove(task);
        boolean inHistory = historyList.remove(task);
        if (inRunning || inHistory) {
            result = true;
        }

        boolean inPending = pendingList.remove(task);
        if (inPending || result) {
            result = true;
        }

        boolean inSelectable = selectableItems.remove(task);
        return inSelectable || result;
    }
}
