/*
 * Connects a scan screen to a BaseStorage scanner. It returns the running result list with failed
 * items dropped, cancels or finishes a scan, reports back-button events by scan state and type,
 * and deletes one folder item's files in the background. The view, scanner and cleanConfig fields
 * are protected and assigned nowhere here, so scanner must be set before any method runs. view is
 * checked for null in most places but not in trackScanBack.
 */
package com.rendador;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.dumpclean.FileDeleter;
import com.melrevik.ui.dumpclean.tencent.view.TencentScanView;

import java.util.Iterator;

public abstract class ScanController {


    protected TencentScanView view;
    protected BaseStorage scanner;
    protected StateListener cleanConfig;

    /**
     * Drops failed items from the running list before returning it; a scanner that is both busy
     * and completed triggers cancelScan within the same call.
     */
    public ItemList getScanResult() {
        ItemList itemList = scanner.getRunningList();
        itemList.removeFailed();
        if (scanner.isBusy() && scanner.isCompleted()) {
            this.cancelScan();
        }
        return itemList;
    }


    public void setLoading(boolean isLoading) {
        if (view != null) {
            view.setLoading(isLoading);
        }
    }


    /**
     * Empty items are removed on a background thread while the view is refreshed at once, so the
     * refresh can run before the removal finishes.
     */
    public void cancelScan() {
        // 移除空框
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                scanner.getFinishedList().removeEmpty(null);
            }
        });
        if (view != null) {
            view.onScanCancelled();
            view.setLoading(false);
            view.refreshList();
        }
    }


    public long getLastScanTime() {
        return scanner.getAvailableSpace();
    }




    /**
     * Stores the current time through setCapacity, then detaches cleanConfig only if it is still
     * the scanner's listener, leaving any other listener in place. The event name depends on
     * isScanFinished and the view's scan type; types other than "clean_qq" and "clean_wechat"
     * report nothing.
     */
    public void trackScanBack() {
        scanner.setCapacity(System.currentTimeMillis());
        if (cleanConfig == scanner.getStateListener()) {
            scanner.setStateListener(null);
        }
        if (isScanFinished()) {
            if ("clean_qq".equals(view.getScanType())) {
                StatisticReporter.onEvent("qqclean_afterscan_back");
            } else if ("clean_wechat".equals(view.getScanType())) {
                StatisticReporter.onEvent("cleanwechat_afterscan_back");
            }
        } else {
            if ("clean_qq".equals(view.getScanType())) {
                StatisticReporter.onEvent("qqclean_scanning_back");
            } else if ("clean_wechat".equals(view.getScanType())) {
                StatisticReporter.onEvent("cleanwechat_scanning_back");
            }
        }
    }


    /**
     * deleteFilesInGroup relies on this null check, because it calls the view without one.
     */
    public void cleanGroup(int position) {
        if (view != null) {
            view.showCleaning();
            deleteFilesInGroup(position);
        }
    }

    /**
     * Returns the scanner's busy flag, which trackScanBack uses to choose the after-scan event
     * over the during-scan one.
     */
    public boolean isScanFinished() {
        return scanner.isBusy();
    }

    /**
     * A missing, empty or non-FolderItem item ends at once with onCleanFinished. Otherwise the
     * item is set to type 1, and the task deletes each file, removes it through the iterator and
     * lowers the size, then sets the size to 0 and the type to 2.
     */
    private void deleteFilesInGroup(int position) {
        final Item item = scanner.getItem(position);
        if (item == null || item.isEmpty() || !(item instanceof FolderItem)) {
            view.onCleanFinished();
            return;
        }
        long totalSize = item.getSize();
        item.setType(1);
        BackgroundExecutor.execute(new Runnable() {
            private long startTime = 0;
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                Iterator<FileEntry> iterator = ((FolderItem)item).getFiles().iterator();
                while (iterator.hasNext()) {
                    FileEntry fe = iterator.next();
                    FileDeleter.delete(fe.path);
                    iterator.remove();
                    item.setSize(item.getSize() - fe.size);
                    view.setLoading(true);
                }
                item.setSize(0);
                // If deletion took 500 ms, the thread sleeps the remaining 1500 ms before
                // reporting.
                if(System.currentTimeMillis() - startTime < 2000) {//至少转圈2秒
                    try {
                        Thread.sleep(2000 - (System.currentTimeMillis() - startTime));
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                item.setType(2);
                view.onCleanFinished();
            }
        });
    }


}
