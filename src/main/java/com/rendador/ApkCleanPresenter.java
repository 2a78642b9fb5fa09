/*
 * Drives an APK cleanup screen. It scans for APK files, groups them in the shared ScanManager
 * data, and keeps per-group selected sizes in step with checkbox changes. It also deletes chosen
 * files and regroups entries when a package is installed or removed. runScan schedules a
 * background task that either reuses recent results or runs ApkScanner. Neither that task nor the
 * scanner listener calls the view; both post numbered messages to MessageHandler, which calls back
 * into the presenter on the thread that built it.
 */
package com.rendador;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.dumpclean.FileDeleter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements ApkCleanContract {
    private ApkScanner scanner;
    /**
     * Shared ScanManager singleton. It holds the groups, the selected and total sizes, the
     * cleaned-size counter, the clean paths and the last scan time that runScan reads.
     */
    private ScanController2 dataManager;
    private UpdateView view;
    private MessageHandler handler;
    /**
     * Time the last scan-path message was sent. onScanPath posts only when more than 200 ms have
     * passed, so a path at t=1000 is sent, one at t=1150 is dropped and one at t=1250 is sent.
     */
    private long lastUpdateTime;

    public ApkCleanPresenter(@NonNull UpdateView view) {
        this.dataManager = ScanManager.getInstance();
        // Handler() binds to the looper of the constructing thread, so every message posted by the
        // background task or by scanner callbacks runs on that thread.
        this.handler = new MessageHandler(this);
        this.view = view;

        scanner = new ApkScanner();
    }

    /**
     * Only zeroes the cleaned-size counter; the group list and the selections stay as they are.
     */
    @Override
    public void refreshList() {
        dataManager.resetCleanedSize();
    }

    @Override
    public void startScan() {
        runScan();
    }

    /**
     * Clears the scanning flag. The wait loops in runScan read this flag, so clearing it lets a
     * pending runScan end its wait early.
     */
    @Override
    public void stopScan() {
        if (scanner != null) {
            scanner.setScanning(false);
        }
    }

    /**
     * Run by message 5. Restores the default selection: groups of type 0 are fully selected and
     * all others are unselected. selectedSize becomes the sum of item sizes for type 0 and 0
     * otherwise, so a type-0 group holding items of 10 and 20 bytes ends at 30. A group whose item
     * list is null gets its allSelected flag set but keeps its old selectedSize.
     */
    private void recalcSizes() {
        for (ScanGroup group : dataManager.getGroups()) {
            if (group == null) continue;
            group.allSelected = group.type == 0;
            List<ScanItem> items = group.getItemList();
            if (items == null) continue;
            group.selectedSize = 0;
            long selectedSize = 0;
            for (ScanItem item : items) {
                if (item == null || item.info == null) continue;
                item.selected = group.allSelected;
                selectedSize += group.allSelected ? item.info.size : 0;
            }
            // selectedSize was zeroed just above, so this adds to 0 and acts as an assignment.
            group.selectedSize += selectedSize;
        }
    }

    @Override
    public void cancelPending() {
        // Passing null drops every pending message and callback, including message 1, so
        // onScanFinished does not run for messages still queued.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pushes the group's current allSelected flag down to every item of the first group with the
     * given type, then recomputes that group's selectedSize. The flag itself is not flipped here,
     * so it must already hold the wanted state. If that group's item list is null, nothing changes
     * and the view is not told.
     */
    @Override
    public void setGroupChecked(int type) {
        boolean modified = false;
        for (ScanGroup group : dataManager.getGroups()) {
            if (group == null || group.type != type) continue;
            List<ScanItem> items = group.getItemList();
            if (items == null) break;
            long selectedSize = 0;
            for (ScanItem item : items) {
                if (item == null || item.info == null) continue;
                item.selected = group.allSelected;
                selectedSize += group.allSelected ? item.info.size : 0;
            }
            group.selectedSize = selectedSize;
            modified = true;
            break;
        }
        if (modified) {
            view.onSizeChanged(dataManager.getSelectedSize());
        }
    }

    /**
     * item.selected must already hold the new state: the item's size is added when it is true and
     * subtracted when it is false, so a group at 50 with a 20-byte item just unchecked goes to 30.
     * allSelected is then true only when every list entry is selected, and null entries count as
     * unselected. The size is adjusted before the null-list check, so with a null list the new
     * size goes unreported.
     */
    @Override
    public void onItemChecked(@NonNull ScanItem item) {
        if (item == null || item.info == null) return;
        int type = item.fileType;
        boolean modified = false;
        for (ScanGroup group : dataManager.getGroups()) {
            if (group == null || group.type != type) continue;
            group.selectedSize += item.selected ? item.info.size : -item.info.size;
            List<ScanItem> items = group.getItemList();
            if (items == null) break;
            int selectedCount = 0;
            for (ScanItem item1 : items) {
                if (item1 != null && item1.selected) {
                    ++selectedCount;
                }
            }
            group.allSelected = selectedCount == items.size();
            modified = true;
            break;
        }
        if (modified) {
            view.onSizeChanged(dataManager.getSelectedSize());
        }
    }

    /**
     * The file path comes from info.description. Deletion runs on a background thread, while the
     * size is credited to the cleaned counter and the item is removed at once, without waiting for
     * the delete.
     */
    @Override
    public void onItemRemoved(@NonNull ScanItem item) {
        if (item == null || item.info == null) return;
        deleteFile(item.info.description);
        dataManager.addCleanedSize(item.info.size);
        removeItem(item);
        if (dataManager.getGroups().isEmpty()) {
            view.showUpdateLoading();
        }
    }

    /**
     * Reclassifies APK files of an installed package, but only in the first non-null type-1 group
     * that has an item map; a key matches when it contains the package name as a substring.
     * info.state is compared with the installed versionCode. Lower moves the item to type 0 as an
     * old version, equal moves it to type 0 as already installed, and higher keeps it in place
     * relabeled as a newer version. Packages that DataCenter does not know are ignored.
     */
    @Override
    public void onAppInstalled(@NonNull String pkg) {
        InstalledApp app = DataCenter
                .getInstance(AppContext.getContext())
                .getInstalledApp(pkg);
        if (app == null) {
            return;
        }
        // Matches are collected first and changed after the loop, because removeItem and
        // updateItem change the group maps being iterated.
        List<ScanItem> toRemovedItem = new ArrayList<>();
        ScanItem toChangedItem = null;
        List<ScanItem> toUpdatedItem = new ArrayList<>();
        for (ScanGroup group : dataManager.getGroups()) {
            if (group == null || group.type != 1) continue;
            ArrayMap<String, ScanItem> file = group.getItems();
            if (file == null) continue;
            for (String key : file.keySet()) {
                ScanItem fileItem = file.get(key);
                if (key != null && key.contains(pkg)
                        && fileItem != null && fileItem.info != null) {
                    if (fileItem.info.state < app.versionCode) {
                        toRemovedItem.add(fileItem);
                    } else if (fileItem.info.state == app.versionCode) {
                        // Only one equal-version item is kept here; when several match, the last
                        // one met is moved and the rest stay unchanged.
                        toChangedItem = fileItem;
                    } else {
                        toUpdatedItem.add(fileItem);
                    }
                }
            }
            break;
        }
        for (ScanItem item : toRemovedItem) {
            // removeItem finds the group through the current fileType, so it must run while the
            // item still has type 1. fileType is set to 0 only afterwards, and updateItem then
            // adds the item back as type 0.
            removeItem(item);
            view.showUpdateError();
            item.selected = true;
            item.enabled = true;
            item.fileType = 0;
            item.status = 2;
            item.info.sourceType = 1;
            item.info.title = AppContext.getContext().getString(R.string.old_version_apk);
            updateItem(item);
        }
        if (toChangedItem != null) {
            removeItem(toChangedItem);
            view.showUpdateError();
            toChangedItem.selected = true;
            toChangedItem.enabled = true;
            toChangedItem.fileType = 0;
            toChangedItem.status = 1;
            toChangedItem.info.sourceType = 2;
            toChangedItem.info.title = AppContext.getContext().getString(R.string.already_install_apk);
            updateItem(toChangedItem);
        }
        // Newer files stay in their group; only their label and sourceType change.
        for (ScanItem item : toUpdatedItem) {
            item.info.sourceType = 7;
            item.info.title = AppContext.getContext().getString(R.string.new_version_apk);
            view.showUpdateError();
        }
    }

    /**
     * Walks every group for keys that contain the package name. Items already in type-1 groups are
     * only relabeled. Items in other groups move to type 1, unselected, unless their title is
     * empty or equals the duplicate label.
     */
    @Override
    public void onAppUninstalled(@NonNull String pkg) {
        List<ScanItem> toChangedItem = new ArrayList<>();
        List<ScanItem> toInstalledItem = new ArrayList<>();
        for (ScanGroup group : dataManager.getGroups()) {
            if (group == null) continue;
            ArrayMap<String, ScanItem> file = group.getItems();
            if (file == null) continue;
            for (String key : file.keySet()) {
                ScanItem fileItem = file.get(key);
                if (key == null) continue;
                if (key.contains(pkg) && fileItem != null && fileItem.info != null) {
                    if (group.type == 1) {
                        toInstalledItem.add(fileItem);
                    } else {
                        if (!TextUtils.isEmpty(fileItem.info.title)
                                && !fileItem.info.title.equals(
                                AppContext.getContext().getString(R.string.duplicate_apk)
                        )) {
                            toChangedItem.add(fileItem);
                        }
                    }
                }
            }
        }
        for (ScanItem item : toChangedItem) {
            // Removal uses the old fileType, so it must come before fileType is set to 1.
            removeItem(item);
            view.showUpdateError();
            item.selected = false;
            item.enabled = true;
            item.fileType = 1;
            item.status = 0;
            // Files modified more than one day ago get sourceType 5 and others get 6; a file last
            // changed 30 hours ago gives 30 h > 24 h, so sourceType 5.
            if (System.currentTimeMillis() - item.info.lastModified > DateUtils.DAY_IN_MILLIS) {
                item.info.sourceType = 5;
                item.info.title = AppContext.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.info.sourceType = 6;
                item.info.title = AppContext.getContext().getString(R.string.uninstall_new_apk);
            }
            // addItem reports the total and selected sizes together, which also reflects this item
            // leaving the selection.
            addItem(item);
        }
        for (ScanItem item : toInstalledItem) {
            if (System.currentTimeMillis() - item.info.lastModified > DateUtils.DAY_IN_MILLIS) {
                item.info.sourceType = 5;
                item.info.title = AppContext.getContext().getString(R.string.uninstall_old_apk);
            } else {
                item.info.sourceType = 6;
                item.info.title = AppContext.getContext().getString(R.string.uninstall_new_apk);
            }
            view.showUpdateError();
        }
    }

    /**
     * Records the back-press statistic only while a scan is in progress.
     */
    @Override
    public void onScanBack() {
        if (scanner != null && scanner.isScanning()) {
            recordStat("cleanapp_scan_back");
        }
    }

    @Override
    public void recordStat(@NonNull String event) {
        StatisticReporter.onEvent(event);
    }

    /**
     * Removes the item from the first group matching its fileType and drops that group once it is
     * empty; the iterator allows removal during iteration. The selected size is reported only when
     * the removed item was selected, since an unselected item never counted toward it. The total
     * size is always reported.
     */
    private void removeItem(ScanItem item) {
        if (item == null)
            return;
        int type = item.fileType;
        for (Iterator<ScanGroup> iterator = dataManager.getGroups().iterator(); iterator.hasNext(); ) {
            ScanGroup group = iterator.next();
            if (group == null || group.type != type) continue;
            group.removeItem(item);
            if (group.getItemList().isEmpty()) {
                iterator.remove();
            }
            break;
        }
        if (item.selected) {
            view.onSizeChanged(dataManager.getSelectedSize());
        }
        view.onDownloadProgress(dataManager.getTotalSize());
    }

    /**
     * Skips empty paths and files that no longer exist. Otherwise FileDeleter runs on
     * BackgroundExecutor, so this call returns before the file is gone.
     */
    private void deleteFile(final String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileDeleter.delete(path);
            }
        });
    }

    /**
     * Shows the refreshed groups at once and detaches any earlier listener, so a previous scanner
     * run stops feeding items. It records whether a scan was already running before setting the
     * flag, then starts the background task after 200 ms. Every path through that task records the
     * scan statistic once and sends message 1 once, so onScanFinished follows unless cancelPending
     * drops it.
     */
    private void runScan() {
        view.showUpdates(dataManager.refreshGroups());
        scanner.setListener((ApkScanner.Listener) null);
        final boolean wasScanning = scanner.isScanning();
        scanner.setScanning(true);
        BackgroundExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                long lastTime = dataManager.getLastScanTime();
                List<String> cleanPaths = dataManager.getCleanPaths();
                // Results are reused when there are no clean paths or the last scan was at most 60
                // s ago. With the last scan at 100000 ms and now at 130000 ms, the gap of 30000 is
                // not over 60000, so no new scan starts.
                boolean enough = current - lastTime > 60 * 1000;
                if (cleanPaths == null || cleanPaths.isEmpty() || !enough) {
                    // Message 5 restores the default selection on the existing groups before they
                    // are shown again.
                    handler.sendEmptyMessage(5);
                    long currentTest = System.currentTimeMillis();
                    // wait up to 6 s for a running scan to stop
                    while (System.currentTimeMillis() - currentTest <= 6000) {
                        // The flag was set true before this task, so with no earlier scan the loop
                        // exits on its first pass. Otherwise it waits until the flag is cleared,
                        // for example by stopScan, or until 6 s pass; in that case it sends
                        // message 4 and then message 1 below.
                        if (!wasScanning || scanner == null || !scanner.isScanning()) {
                            handler.sendEmptyMessage(4);
                            handler.sendEmptyMessage(1);
                            StatisticReporter.onEvent("cleanapp_scan_number");
                            return;
                        }
                    }
                    handler.sendEmptyMessage(4);
                } else if (scanner != null) {
                    // Stored before starting, so any runScan in the next minute takes the reuse
                    // branch.
                    dataManager.setLastScanTime(current);
                    startScanning();
                    // Checks every 100 ms and gives up after 6 s. Message 1 is then sent even if
                    // the scanner is still running, and onScanFinished clears the flag.
                    while (scanner.isScanning() && System.currentTimeMillis() - current <= 6 * 1000) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                StatisticReporter.onEvent("cleanapp_scan_number");
                handler.sendEmptyMessage(1);
            }
        }, 200);
    }

    /**
     * Attaches a listener that turns scanner callbacks into handler messages, then starts the
     * scanner.
     */
    private void startScanning() {
        scanner.setListener(new ApkScanner.Listener() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onApkFound(ScanItemInfo fileInfo) {
                if (fileInfo == null) return;
                // markDuplicate runs on the callback's thread; only adding the item to the groups
                // happens on the handler thread, through message 3.
                ScanItem item = buildItem(fileInfo);
                dataManager.markDuplicate(item);
                Message message = handler.obtainMessage(3);
                message.obj = item;
                handler.sendMessage(message);
            }

            @Override
            public void onScanPath(String currentPath) {
                long now = System.currentTimeMillis();
                if (now - lastUpdateTime > 200) {
                    lastUpdateTime = now;
                    Message message = handler.obtainMessage(2);
                    message.obj = currentPath;
                    handler.sendMessage(message);
                }
            }

            @Override
            public boolean shouldSkip(String name) {
                return false;
            }
        });
        scanner.start();
    }

    /**
     * Maps sourceType to group type, status, default selection and title. Types 1, 2, 3 and 5 go
     * to type 0, preselected, with statuses 2, 1, 2 and 0. Types 6 and 7 go to type 1, unselected,
     * with status 0. Any other sourceType leaves the new item's defaults and the file's title as
     * they were.
     */
    private ScanItem buildItem(ScanItemInfo fileInfo) {
        ScanItem item = new ScanItem();
        item.info = fileInfo;
        switch (fileInfo.sourceType) {
            case 1:
                item.selected = true;
                item.fileType = 0;
                item.status = 2;
                fileInfo.title = AppContext.getContext().getString(R.string.old_version_apk);
                break;
            case 2:
                item.selected = true;
                item.fileType = 0;
                item.status = 1;
                fileInfo.title = AppContext.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                item.fileType = 0;
                item.status = 2;
                item.selected = true;
                fileInfo.title = AppContext.getContext().getString(R.string.broken_apk);
                break;
            case 5:
                item.selected = true;
                item.fileType = 0;
                item.status = 0;
                fileInfo.title = AppContext.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                item.fileType = 1;
                item.status = 0;
                fileInfo.title = AppContext.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 7:
                item.fileType = 1;
                item.status = 0;
                fileInfo.title = AppContext.getContext().getString(R.string.new_version_apk);
                break;
        }
        return item;
    }

    private void onScanFinished() {
        // drop empty groups and select all items of group type 0
        List<ScanGroup> groups = dataManager.getGroups();
        for (Iterator<ScanGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
            ScanGroup group = iterator.next();
            List<ScanItem> items = group.getItemList();
            // A null item list counts as empty, so its group is removed too.
            if (items != null && !items.isEmpty()) {
                group.autoGenerated = true;
                if (group.type == 0) {
                    group.allSelected = true;
                }
            } else {
                iterator.remove();
            }
        }
        if (scanner != null) {
            scanner.setScanning(false);
        }
        view.hideUpdateLoading();
        if (groups.isEmpty()) {
            view.showUpdateLoading();
        }
    }

    private void showScanPath(String path) {
        view.showMessage(path);
    }

    /**
     * Used for message 3 and for items moved in onAppUninstalled. Adds through dataManager and
     * reports total and selected sizes in one call.
     */
    private void addItem(ScanItem item) {
        dataManager.addItem(item);
        view.showUpdateError();
        view.onDownloadUpdate(dataManager.getTotalSize(), dataManager.getSelectedSize());
        view.showEmptyUpdates();
    }

    /**
     * Same add as addItem, but the total and selected sizes go to the view in separate calls.
     */
    private void updateItem(ScanItem item) {
        dataManager.addItem(item);
        view.showUpdateError();
        view.onDownloadProgress(dataManager.getTotalSize());
        view.onSizeChanged(dataManager.getSelectedSize());
        view.showEmptyUpdates();
    }

    /**
     * Run by message 4: hands the whole group list to showIgnored and reports both sizes.
     */
    private void refreshAll() {
        view.showIgnored(dataManager.getGroups());
        view.onDownloadUpdate(dataManager.getTotalSize(), dataManager.getSelectedSize());
    }

    /**
     * Maps message codes to presenter calls: 1 finishes the scan, 2 shows a path, 3 adds an item,
     * 4 refreshes everything and 5 restores the default selection. Codes 2 and 3 are ignored
     * unless obj has the expected type.
     */
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the presenter reachable. Once the
         * presenter is collected, messages go to the base Handler, which does nothing with them.
         */
        private WeakReference<ApkCleanPresenter> presenterRef;

        private MessageHandler(ApkCleanPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final ApkCleanPresenter presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }

            if (msg.what == 1) {
                presenter.onScanFinished();
            } else if (msg.what == 2 && msg.obj instanceof String) {
                presenter.showScanPath((String) msg.obj);
            } else if (msg.what == 3 && msg.obj instanceof ScanItem) {
                presenter.addItem((ScanItem) msg.obj);
            } else if (msg.what == 4) {
                presenter.refreshAll();
            } else if (msg.what == 5) {
                presenter.recalcSizes();
            }
        }
    }
}
