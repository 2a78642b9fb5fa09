/*
 * Runs the detail screen for one scan result. loadSession picks a GroupItem2 from SD-card storage
 * when the view's scan type is "clean_qq" and from phone storage otherwise, resets its selection,
 * indexes its entries by path and hands a copy of its groups to the view. Checked entries live in
 * fileList, and most reads and changes of it are made while synchronized on that object, because
 * background tasks read it too. Deleting and exporting run on BackgroundExecutor and report back
 * through MessageHandler codes: 3 for progress, 1 and 2 for each copy result, 4 when export ends
 * and 5 when deletion ends. loadSession must succeed before deleting, because deletion writes to
 * session.
 */
package com.rendador;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.FileDeleter;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.tencent.view.TencentDetailView;
import com.melrevik.ui.filebrowser.StorageUtils;
import com.melrevik.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleanPresenter implements CleanView<GroupItem2> {
    private TencentDetailView view;
    /**
     * Checked entries keyed by path; it is also the lock object for the selection and the source
     * of selectedCount and the selected size.
     */
    private FileMap fileList;
    /**
     * Relative folder appended to StorageConfig.rootPath; exportFiles sets it and the copy thread
     * reads it later.
     */
    private String exportDir;

    /**
     * Receives background results on the thread that created it; release sets it to null.
     */
    private MessageHandler handler;

    /**
     * The view's copy of the session's groups; export clears checks on these, and deletion and
     * loading replace the list.
     */
    private List<FileGroup> groups;

    /**
     * Maps each path to the entry in the session's own groups, so check, deleted and order changes
     * can be mirrored onto the same-path entry there.
     */
    private Map<String, FileEntry> entryIndex;

    /**
     * Group item chosen by loadSession; null until a load succeeds.
     */
    private GroupItem2 session;

    private String deleteLabel;

    /**
     * fileList must exist before showProgress, which counts it, so the footer starts with the
     * plain delete label and 0. MessageHandler uses Handler's no-argument constructor, which binds
     * it to the current thread's Looper, so the presenter must be built on a thread that has one.
     */
    public CleanPresenter(TencentDetailView view) {
        this.view = view;
        this.deleteLabel = AppContext.getContext().getString(R.string.file_delete);
        this.fileList = new FileMap();
        this.showProgress(deleteLabel, this.selectedCount());
        this.handler = new MessageHandler(this);
        this.groups = new ArrayList<>();
    }

    /**
     * Number of checked entries; getSelectedCount instead counts every file in the session's
     * groups, checked or not.
     */
    private int selectedCount() {
        synchronized (fileList) {
            return fileList.isEmpty() ? 0 : fileList.getFileList().size();
        }
    }

    /**
     * Sums file counts over the session's own groups; for example, groups of 3 and 5 files give 8.
     * Returns 0 with no session or no groups, and removeEmptyGroups relies on it after pruning to
     * see whether anything remains.
     */
    @Override
    public int getSelectedCount() {
        if (session == null) {
            return 0;
        }

        List<FileGroup> groups = session.getGroups();
        if (groups == null || groups.isEmpty()) {
            return 0;
        }

        int selectedSize = 0;

        for (FileGroup group : groups) {
            selectedSize += group.getFiles().size();
        }
        return selectedSize;
    }

    /**
     * Does nothing when nothing is checked. Paths are copied under the lock so the background loop
     * works on its own list while the UI thread may keep changing fileList; each path goes to
     * FileDeleter.delete, and code 5 then brings control back to onDeleteFinished.
     */
    @Override
    public void deleteSelectedFiles() {
        if (this.selectedCount() == 0) {
            return;
        }
        this.showLoading();
        // Sets the session to type 1 before the delete runs, and removeEmptyGroups later moves it
        // to 2 or 0; a session must already be loaded here.
        this.session.setType(1);
        final ArrayList<String> paths = new ArrayList<String>();
        synchronized (this.fileList) {
            paths.addAll(this.fileList.getKeys());
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    FileDeleter.delete(path);
                }
                // Read once into a local because release may null the field; a null handler means
                // the finish message is dropped.
                MessageHandler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage(5);
                    h.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The steps run in order: flag the deleted entries and clear the selection, prune flagged
     * entries and empty groups from the session, then give the view a fresh copy. Pruning before
     * the copy keeps deleted files out of the list.
     */
    private void onDeleteFinished() {

        this.clearSelectionState();
        boolean deleted = this.removeEmptyGroups();
        refreshGroups();
        // expandFirstGroup runs only when a group was emptied and removed while files still
        // remain; in every other case removeEmptyGroups returns false.
        if (deleted) {
            this.hideLoading();
        }
        this.showEmptyState();
        ToastUtil.show("删除成功");
        this.showProgress(deleteLabel, selectedCount());
    }

    private void refreshGroups() {
        this.groups = session.getGroupsCopy();
        if (view != null) {
            view.refreshItems(groups);
        }
    }

    /**
     * Sets deleted on every checked entry and on its same-path twin in entryIndex, which is the
     * flag FileGroup.removeDeleted acts on, then empties the selection.
     */
    private void clearSelectionState() {
        synchronized (this.fileList) {
            for (FileEntry entry : fileList.getFileList()) {
                entry.deleted = true;
                if (entryIndex != null) {

                    FileEntry dup = entryIndex.get(entry.path);
                    if (dup != null) {
                        dup.deleted = true;
                    }
                }
            }
            fileList.clear();
        }
        notifyViewChanged();
    }

    /**
     * Walks the session's own groups with an Iterator so empty groups can be removed in place.
     * Each group drops its deleted entries and reports their size, which is taken off the session
     * total; for example, 500 minus 120 freed leaves 380.
     */
    private boolean removeEmptyGroups() {
        if (session == null) {
            return false;
        }
        List<FileGroup> groups = session.getGroups();
        if (groups == null || groups.isEmpty()) {
            return false;
        }

        boolean removedEmpty = false;
        Iterator<FileGroup> it = groups.iterator();
        while (it.hasNext()) {
            FileGroup group = it.next();
            group.removeDeleted(new FileGroup.SizeCallback() {
                @Override
                public void onRemoved(long size) {
                    session.setSize(session.getSize() - size);
                }
            });
            if (group.isEmpty()) {
                it.remove();
                removedEmpty = true;
            }
        }
        // With nothing left, the session goes to type 2 and the method returns false even if
        // groups were removed. Otherwise it goes to type 0 and its timestamp is set from the
        // remaining size.
        if (getSelectedCount() == 0) {
            session.setType(2);
            return false;
        } else {
            session.setTimestamp(session.getSize());
            session.setType(0);
        }
        return removedEmpty;
    }

    /**
     * Stops silently when nothing is checked or the storage root is empty. The target folder
     * follows the scan type, and the view shows a progress state before the folder is created; if
     * creation fails, that state is turned off and a toast is shown.
     */
    @Override
    public void exportFiles(int exportType) {
        synchronized (this.fileList) {
            if (fileList.isEmpty()) {
                return;
            }
        }
        if (TextUtils.isEmpty(StorageConfig.rootPath)) {
            return;
        }
        if ("clean_qq".equals(this.getViewScanType())) {
            exportDir = "/QQfile_export";
        } else {
            exportDir = "/DCIM/wxexport";
        }
        this.setLoadingState(true, selectedCount());

        if (this.ensureExportDir()) {
            this.copyFilesAsync();
        } else {
            this.setLoadingState(false, selectedCount());
            this.showEmptyState();
            ToastUtil.show("目标文件夹创建失败");
        }
    }

    /**
     * Snapshots each checked path with its order on the calling thread, so the copy loop never
     * reads fileList. updateEntryState writes order 1 after a successful or already-present copy,
     * so such files are skipped and counted as skips, which keeps a repeated export from copying
     * them again.
     */
    private void copyFilesAsync() {
        Map<String, FileEntry> fileMap = null;
        synchronized (this.fileList) {
            fileMap = fileList.getFileMap();
        }
        final Map<String, Integer> results = new HashMap<String, Integer>();
        for (String path : fileMap.keySet()) {
            results.put(path, fileMap.get(path).getOrder());
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Counters counters = new Counters();
                try {
                    int index = 0;
                    for (String path : results.keySet()) {
                        int order = results.get(path);
                        File from = new File(path);
                        // Progress is sent before each file with a 1-based index; for 3 files the
                        // view sees 1, 2 and 3.
                        Message msg = handler.obtainMessage(3);
                        msg.obj = ++index;
                        handler.sendMessage(msg);
                        if (1 == order) {
                            counters.skipCount++;
                        } else {
                            // The target keeps only the source's file name, so two sources with
                            // the same name in different folders collide here: the second one
                            // finds the first copy and is skipped.
                            File to = new File(StorageConfig.rootPath + exportDir, from.getName());
                            if (to.exists()) {
                                // An existing target is reported with code 1, like a successful
                                // copy, so the entry gets order 1 and is counted as a skip.
                                Message quiteMsg = handler.obtainMessage(1);
                                quiteMsg.obj = path;
                                handler.sendMessage(quiteMsg);
                                counters.skipCount++;
                                continue;
                            }
                            boolean success = FileDeleter.copy(from, to);
                            if (success) {
                                counters.successCount++;
                            } else {
                                counters.failCount++;
                            }
                            msg = handler.obtainMessage(success ? 1 : 2);
                            msg.obj = path;
                            handler.sendMessage(msg);
                        }
                    }
                    // Sent after the loop with the tallies; if an exception leaves the loop, it is
                    // logged and no code 4 follows.
                    Message finish = handler.obtainMessage(4);
                    finish.obj = counters;
                    handler.sendMessage(finish);
                } catch (Exception e) {
                    DebugLogger.error("Ex", e);
                }
            }
        });
    }

    /**
     * Clears checks on the view's copy of the groups and empties the selection, then turns off
     * progress and shows the success, skip and fail tallies.
     */
    private void onExportFinished(Counters counters) {
        this.clearSelection(groups);
        this.setLoadingState(false, this.selectedCount());
        this.showExportReport(counters);
    }

    /**
     * Returns true for an existing directory or a successful mkdirs. A path that exists as a plain
     * file makes mkdir return false, so export stops with the failure toast.
     */
    private boolean ensureExportDir() {
        File pictureDir = new File(StorageConfig.rootPath, exportDir);
        if (pictureDir.exists()) {
            return pictureDir.isDirectory() ? true : pictureDir.mkdir();
        } else {
            return pictureDir.mkdirs();
        }
    }

    /**
     * Flips the same-path twin in entryIndex and the entry itself separately, each from its own
     * current value, then adds the entry to or removes it from the selection and refreshes the
     * footer.
     */
    @Override
    public void toggleFile(FileEntry fileEntry) {
        if (fileEntry == null || TextUtils.isEmpty(fileEntry.path)) {
            return;
        }
        if (entryIndex != null) {
            FileEntry dup = entryIndex.get(fileEntry.path);
            if (dup != null) {
                dup.checked = !dup.checked;
            }
        }

        fileEntry.checked = !fileEntry.checked;
        synchronized (this.fileList) {
            if (fileEntry.checked) {
                fileList.put(fileEntry);
            } else {
                fileList.remove(fileEntry);
            }
            this.updateFooter();
        }
    }

    /**
     * Sets rather than flips, so entries already in the wanted state are not added or removed
     * again, and the twin in entryIndex is set to the same value. One footer update follows the
     * whole batch.
     */
    @Override
    public void setFilesSelected(List<FileEntry> entries, boolean checked) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        synchronized (this.fileList) {
            for (FileEntry entry : entries) {
                if (checked != entry.checked) {
                    entry.checked = checked;
                    if (checked) {
                        fileList.put(entry);
                    } else {
                        fileList.remove(entry);
                    }
                }
                if (entryIndex != null) {
                    FileEntry dup = entryIndex.get(entry.path);
                    if (dup != null && checked != dup.checked) {
                        dup.checked = checked;
                    }
                }
            }
            this.updateFooter();
        }
    }

    /**
     * Returns the text to show when an export is too large, or null when it is within limits. The
     * count is checked first, so 101 files fail whatever their size; otherwise a total above
     * 1024*1024*1024 bytes (1 GiB) fails.
     */
    @Override
    public String getLimitMessage() {
        int selectCount = selectedCount();
        if (selectCount > 100) {
            return AppContext.getContext().getString(R.string.wechat_export_limit_count, selectCount);
        }
        synchronized (this.fileList) {
            long totalsize = this.fileList.getTotalSize();
            if (totalsize > 1024 * 1024 * 1024) {
                return AppContext.getContext().getString(R.string.wechat_export_limit_size, SizeFormatter.format(totalsize));
            }
        }
        return null;
    }

    /**
     * Requires free space above one and a half times the selected size; for example, 200 MB
     * checked needs more than 300 MB free. Returns false when no sdcard info is available.
     */
    @Override
    public boolean hasEnoughSpace() {
        StorageUtils.StorageInfo sdcard = StorageUtils.getSdcardInfo();
        synchronized (this.fileList) {
            return (sdcard != null && (this.fileList.getTotalSize() * 1.5 < sdcard.availableSize));
        }
    }


    /**
     * A negative index is clamped to 0, and an item that is not a GroupItem2 leaves the previous
     * session in place. Checks and expansion are reset on the session's own groups before the copy
     * is taken, and the index is rebuilt from those same groups. Any exception closes the screen.
     */
    @Override
    public void loadSession(int position) {
        try {
            if (position < 0) {
                position = 0;
            }

            BaseStorage paddedList = ("clean_qq".equals(this.getViewScanType()) ?
                    BaseStorage.forSdCard() : BaseStorage.forPhone());

            Item item = paddedList.getItem(position);
            if (item == null || !(item instanceof GroupItem2)) {
                return;
            }
            session = (GroupItem2) item;
            List<FileGroup> localGroups = session.getGroups();
            this.clearSelection(localGroups);
            this.unselectAll(localGroups);
            if (localGroups != null) {
                this.groups = session.getGroupsCopy();
                this.indexEntries(localGroups);
            }
            this.showGroups(this.groups, session.getState(), session.getName(), session.isEmpty());
        } catch (Exception e) {
            this.showExportFailed();
        }
    }

    /**
     * Replaces the index with a fresh map; entries with a null or empty path are skipped, and a
     * later entry with a repeated path replaces the earlier one.
     */
    private void indexEntries(List<FileGroup> localGroups) {
        entryIndex = new HashMap<String, FileEntry>();
        for (FileGroup group : localGroups) {
            for (FileEntry fileEntry : group.getFiles()) {
                if (fileEntry == null || TextUtils.isEmpty(fileEntry.path)) {
                    continue;
                }
                this.entryIndex.put(fileEntry.path, fileEntry);
            }
        }

    }

    /**
     * Unchecks every entry in the given groups and empties the selection; a null list changes
     * nothing, not even the selection.
     */
    private void clearSelection(List<FileGroup> groups) {
        if (groups == null) {
            return;
        }
        for (FileGroup group : groups) {
            for (FileEntry fileEntry : group.getFiles()) {
                fileEntry.checked = false;
            }
        }
        this.fileList.clear();
        this.updateFooter();
    }

    /**
     * Shows the delete confirmation with the number of checked entries.
     */
    @Override
    public void startCleaning() {
        this.updateDeleteButton(selectedCount());
    }

    /**
     * Shows the export confirmation with the number of checked entries.
     */
    @Override
    public void stopCleaning() {

        this.showCount(selectedCount());
    }

    /**
     * Drops queued messages so no later result reaches the presenter, and nulls the handler so the
     * delete task skips its finish message.
     */
    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (entryIndex != null) {
            entryIndex.clear();
        }
    }

    /**
     * The footer shows the plain delete label when the selected size is 0, and otherwise the label
     * with the formatted size appended.
     */
    private void updateFooter() {
        long selectedSize = this.fileList.getTotalSize();
        if (selectedSize == 0) {
            this.showProgress(this.deleteLabel, selectedCount());
        } else {
            this.showProgress(this.deleteLabel + SizeFormatter.format(selectedSize), selectedCount());
        }
        this.notifyViewChanged();

    }

    private void notifyViewChanged() {
        if (view != null) {
            view.notifyDataChanged();
        }
    }

    private void unselectAll(List<FileGroup> localGroups) {
        if (localGroups == null) {
            return;
        }
        for (FileGroup fileGroup : localGroups) {
            if (fileGroup == null) {
                continue;
            }
            fileGroup.setExpanded(false);
        }
    }

    /**
     * Writes a copy result onto the checked entry (1 for copied or already present, 2 for failed)
     * so a later export can skip order 1, and writes the same result onto the entry's same-path
     * twin.
     */
    private void updateEntryState(String path, int order) {
        Map<String, FileEntry> tempMap = null;
        synchronized (this.fileList) {
            tempMap = this.fileList.getFileMap();
        }
        if (tempMap != null) {
            FileEntry fe = tempMap.get(path);
            if (fe != null) {
                fe.setOrder(order);
            }
        }

        //顶层也需要更新
        if (entryIndex != null) {
            FileEntry fe = entryIndex.get(path);
            if (fe != null) {
                fe.setOrder(order);
            }
        }
        this.notifyViewChanged();
    }

    /**
     * Each view helper from here on returns quietly when no view is attached.
     */
    private void showProgress(String msg, int groupSize) {
        if (view == null) {
            return;
        }
        this.view.updateDeleteState(msg, groupSize);
    }

    private void showLoading() {
        if (view == null) {
            return;
        }
        this.view.showLoading();
    }

    private void showEmptyState() {
        if (view == null) {
            return;
        }
        this.view.onDataChanged();
    }

    private void hideLoading() {
        if (view == null) {
            return;
        }
        this.view.expandFirstGroup();
    }

    private void showStatusCount(int count) {
        if (view == null) {
            return;
        }
        this.view.updateExportProgress(count);
    }

    private void setLoadingState(boolean value, int count) {
        if (view == null) {
            return;
        }
        this.view.showExportProgress(value, count);
    }

    private void showExportReport(Counters counters) {
        if (view == null) {
            return;
        }
        this.view.showExportResult(counters);
    }

    private void showGroups(List<FileGroup> groups, int state, String itemName, boolean scanning) {
        if (view == null) {
            return;
        }
        this.view.showData(groups, state, itemName, scanning);
    }

    private void showExportFailed() {
        if (view == null) {
            return;
        }
        this.view.closeActivity();
    }

    private void updateDeleteButton(int count) {
        if (view == null) {
            return;
        }
        this.view.showDeleteConfirm(count);
    }

    private void showCount(int count) {
        if (view == null) {
            return;
        }
        this.view.showExportConfirm(count);
    }

    private String getViewScanType() {
        if (view == null) {
            return "";
        }
        return this.view.getFileType();
    }

    /**
     * Holds the presenter weakly so queued messages do not keep a closed screen alive; once the
     * presenter is collected, messages fall through to Handler's default handling.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<CleanPresenter> reference;

        private MessageHandler(CleanPresenter presenter) {
            this.reference = new WeakReference<CleanPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CleanPresenter presenter = this.reference.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }

            // Each code also checks the type of obj, so a message with a missing or wrong-typed
            // payload falls to the default branch instead of throwing a ClassCastException.
            if (msg.what == 3 && msg.obj != null && msg.obj instanceof Integer) {
                presenter.showStatusCount((Integer) msg.obj);
            } else if ((msg.what == 1 || msg.what == 2) && msg.obj != null && msg.obj instanceof String) {
                presenter.updateEntryState((String) msg.obj, (msg.what == 1) ? 1 : 2);
            } else if (msg.what == 4 && msg.obj != null && msg.obj instanceof Counters) {
                presenter.onExportFinished((Counters) msg.obj);
            } else if (msg.what == 5) {
                presenter.onDeleteFinished();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
