package com.rendador;

import java.util.List;

/**
 * Scan results of one chat app's files on shared storage, shown by the QQ and WeChat clean
 * screens. Each item of the list is filled by one scan task, and its position is its index, by
 * which the screens find it again. A subclass's getInstance calls {@link #scanIfStale()}: a scan
 * runs when none has run yet or when the clean screen was left after the last one started;
 * otherwise the results stay, so the detail screen finds the same items.
 */
abstract class ChatAppStorage extends BaseStorage {

    private final ItemList items = new ItemList();
    private volatile boolean scanning = false;
    private volatile boolean completed = false;
    private long scanStartTime;
    private long leaveTime;

    /**
     * The tasks of a new scan in running order, each holding the new item it fills.
     */
    protected abstract List<ScanTask2<? extends Item>> createTasks();

    /**
     * Starts a new scan on a background thread, unless one is running or the last one is still
     * current. The items are replaced here, on the calling thread; the tasks then fill them.
     */
    final void scanIfStale() {
        if (scanning || (completed && leaveTime < scanStartTime)) {
            return;
        }
        final List<ScanTask2<? extends Item>> tasks = createTasks();
        items.clear();
        for (ScanTask2<? extends Item> task : tasks) {
            Item item = task.progress;
            item.setPosition(items.getCount());
            items.add(item);
            task.setListener(progressCallback);
        }
        scanning = true;
        completed = false;
        scanStartTime = System.currentTimeMillis();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ScanTask2<? extends Item> task : tasks) {
                    task.execute();
                }
                completed = true;
                scanning = false;
                notifyChanged();
            }
        });
    }

    private void notifyChanged() {
        final StateListener listener = stateListener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * A task finished, so its item is complete: the listener rebuilds the list.
     */
    @Override
    protected void onProgress(int code) {
        notifyChanged();
    }

    @Override
    public ItemList getRunningList() {
        return items;
    }

    @Override
    public ItemList getFinishedList() {
        return items;
    }

    /**
     * Records when the clean screen was left; the next getInstance then scans again.
     */
    @Override
    public void setCapacity(long capacity) {
        this.leaveTime = capacity;
    }

    /**
     * @return the bytes all items still hold; it grows during the scan and shrinks as items are
     * cleaned
     */
    @Override
    public long getAvailableSpace() {
        return items.getTotalSize();
    }

    /**
     * @return true when no scan is running, which ScanController reads as the scan being finished
     */
    @Override
    public boolean isBusy() {
        return !scanning;
    }

    /**
     * @return true once a scan has run all its tasks
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * @return the item the scan placed at the position, or null once it was removed
     */
    @Override
    public Item getItem(int position) {
        for (Item item : items.getItems()) {
            if (item.getPosition() == position) {
                return item;
            }
        }
        return null;
    }
}
