/*
 * Runs a finish screen that deletes the user's selected scan results one at a time and reports
 * progress to a DownloadView. loadCommonFunctions gathers the selected items from the shared
 * ScanController2, loadGameRecommend shows them, and each createGameCallback call deletes the head
 * item and updates both counters. Here cleanedSize holds the bytes still queued for deletion, and
 * totalSize starts from the controller's getCleanedSize and grows as items are deleted.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.dumpclean.FileDeleter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanFinishPresenter2 extends CleanFinishPresenter implements CleanListener {

    private DownloadView view;
    private ScanController2 scanController;

    private List<Object> cleanItems;
    private long cleanedSize;
    private long totalSize;

    /**
     * The view must also implement InfoStreamView, because it is cast for the superclass
     * constructor; otherwise construction throws ClassCastException.
     */
    public CleanFinishPresenter2(@NonNull DownloadView resultView) {
        super((InfoStreamView) resultView);
        cleanItems = new ArrayList<>();
        view = resultView;
        eventNames = new CleanFinishEvents();
        scanController = ScanManager.getInstance();
    }

    @Override
    public void loadCommonFunctions() {
        collectCleanItems();
        StatisticReporter.report("cleanapp_finish_show");
    }

    private void collectCleanItems() {
        List<ScanGroup> groups = scanController.getGroups();
        // With no groups the method returns before resetting anything, so the earlier list and
        // counters stay.
        if (groups.isEmpty()) return;

        cleanedSize = 0L;
        cleanItems.clear();
        for (ScanGroup group : groups) {
            if (group == null) continue;
            List<ScanItem> itemList = group.getItemList();
            // A fully selected group adds its whole list and its precomputed selectedSize instead
            // of summing per-item sizes.
            if (group.allSelected) {
                cleanItems.addAll(itemList);
                cleanedSize += group.selectedSize;
            } else {
                for (ScanItem item : itemList) {
                    if (item != null && item.info != null) {
                        if (item.selected) {
                            cleanItems.add(item);
                            cleanedSize += item.info.size;
                        }
                    }
                }
            }
        }

        totalSize = scanController.getCleanedSize();

        // When nothing is selected, the displayed amount falls back to the controller's figure.
        if (cleanItems.isEmpty()) {
            cleanedSize = totalSize;
        }
    }

    @Override
    public void loadGameRecommend() {
        // Shows whatever collectCleanItems gathered, so this depends on loadCommonFunctions having
        // run first.
        view.showItems(cleanItems, cleanedSize);
    }

    @Override
    public void createGameCallback() {
        // An empty list means every selected item has been handled, so the controller's cleaned
        // size is reset.
        if (cleanItems.isEmpty()) {
            view.showLoading();
            scanController.resetCleanedSize();
        } else {
            // Only the head item is handled per call; for example, with cleanedSize 300, totalSize
            // 50 and a 100-byte head, the counters become 200 and 150.
            Object object = cleanItems.get(0);
            if (object instanceof ScanItem && ((ScanItem) object).info != null) {
                ScanItem item = ((ScanItem) object);
                deleteFileAsync(item.info.description);
                cleanedSize -= item.info.size;
                totalSize += item.info.size;
                view.setProgress(cleanedSize);
                removeItemFromGroup(item);
                cleanItems.remove(item);
                view.showFooter(cleanItems);
                view.hideLoading();
            }
        }
    }

    @Override
    public void onCleanStarted() {
        view.setSize(totalSize);
    }

    @Override
    public void onCleanCompleted() {
        loadInfoStream();
        view.showRetry();
    }

    /**
     * Removes the item from the first group with the same fileType, drops that group from the
     * controller's list once it is empty, and then stops searching.
     */
    private void removeItemFromGroup(ScanItem item) {
        if (item == null) return;

        int type = item.fileType;
        Iterator<ScanGroup> iterator = scanController.getGroups().iterator();
        while (iterator.hasNext()) {
            ScanGroup group = iterator.next();
            if (group == null || group.type != type) continue;

            group.removeItem(item);

            if (group.getItemList().isEmpty()) {
                iterator.remove();
            }
            break;
        }
    }

    @Override
    protected int getListFromWhere() {
        return 88;
    }

    @Override
    protected int getNewsFromWhere() {
        return 89;
    }

    /**
     * The path comes from info.description; the emptiness and existence checks run on the caller's
     * thread, and only the deletion goes to BackgroundExecutor.
     */
    private void deleteFileAsync(final String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileDeleter.delete(path);
                    }
                });
            }
        }
    }
}
