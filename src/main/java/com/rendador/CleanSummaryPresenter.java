/*
 * Drives a summary screen that deletes selected scan results one per callback and reports progress
 * to a DownloadView. loadCommonFunctions collects the selected items from the shared
 * ScanController2, loadGameRecommend shows them, and each createGameCallback call deletes the head
 * item. Here totalSize holds the bytes still queued for deletion, while cleanedSize starts from
 * the controller's getCleanedSize and grows. When the list runs empty, the controller's counter is
 * reset and a user task is executed.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.dumpclean.FileDeleter;
import com.melrevik.ui.usercenter.manager.TaskType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanSummaryPresenter implements CleanListener {
    private DownloadView view;
    private ScanController2 scanController;

    private List<Object> cleanItems;
    private long totalSize;
    private long cleanedSize;

    public CleanSummaryPresenter(@NonNull DownloadView resultView) {
        cleanItems = new ArrayList<>();
        view = resultView;
        scanController = ScanManager.getInstance();
    }

    @Override
    public void loadCommonFunctions() {
        collectCleanItems();
        StatisticReporter.report("cleanapp_finish_show");
    }

    private void collectCleanItems() {
        List<ScanGroup> groups = scanController.getGroups();
        // With no groups the method returns early and leaves totalSize and cleanedSize unchanged.
        if (groups.isEmpty()) return;

        // Only totalSize is reset here; items are appended to cleanItems as they are found.
        totalSize = 0L;
        for (ScanGroup group : groups) {
            if (group == null) continue;
            List<ScanItem> itemList = group.getItemList();
            // A fully selected group contributes its entire list and its selectedSize, and
            // per-item sizes are not summed.
            if (group.allSelected) {
                cleanItems.addAll(itemList);
                totalSize += group.selectedSize;
            } else {
                for (ScanItem item : itemList) {
                    if (item != null && item.info != null) {
                        if (item.selected) {
                            cleanItems.add(item);
                            totalSize += item.info.size;
                        }
                    }
                }
            }
        }

        cleanedSize = scanController.getCleanedSize();

        // With nothing selected, the shown amount becomes the controller's cleaned figure.
        if (cleanItems.isEmpty()) {
            totalSize = cleanedSize;
        }
    }

    @Override
    public void loadGameRecommend() {
        view.showItems(cleanItems, totalSize);
    }

    @Override
    public void createGameCallback() {
        // An empty list ends the run: the controller's cleaned size is reset, and a TYPE_APK_CLEAN
        // task runs only when the application component exists.
        if (cleanItems.isEmpty()) {
            view.showLoading();
            scanController.resetCleanedSize();
            AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
            if (appComponent != null)
                appComponent.getUserManager().executeTask(TaskType.TYPE_APK_CLEAN, null);
        } else {
            // Each call handles just the first item; for example, with totalSize 500, cleanedSize
            // 0 and a 200-byte head, the counters become 300 and 200.
            Object object = cleanItems.get(0);
            if (object instanceof ScanItem && ((ScanItem) object).info != null) {
                ScanItem item = ((ScanItem) object);
                deleteFileAsync(item.info.description);
                totalSize -= item.info.size;
                cleanedSize += item.info.size;
                view.setProgress(totalSize);
                removeItemFromGroup(item);
                cleanItems.remove(item);
                view.showFooter(cleanItems);
                view.hideLoading();
            }
        }
    }

    @Override
    public void onCleanStarted() {
        view.setSize(cleanedSize);
    }

    @Override
    public void onCleanCompleted() {
        view.showRetry();
    }

    /**
     * Searches the controller's groups for the first one matching item.fileType, removes the item
     * from it, deletes the group from the list if it is now empty, and stops.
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

    /**
     * The file named by info.description must exist when this is called; only the actual delete
     * runs on BackgroundExecutor.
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
