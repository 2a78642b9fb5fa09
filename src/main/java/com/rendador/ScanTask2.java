/*
 * Base for every scan task. execute runs the subclass's scan, waits if the scan finished faster
 * than minIntervalMs, marks the item selected and then tells the listener which scan type
 * finished. The class also supplies shared helpers for suffix matching, newest-first sorting and
 * sorting files into four age groups on a GroupItem2. setListener and setMinIntervalMs only take
 * effect if called before execute.
 */
package com.rendador;

import android.os.Environment;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 扫描任务基类
 */
public abstract class ScanTask2<T extends Item> {

    /**
     * The item that scans fill and that execute marks selected. If it is null, each scan returns
     * early.
     */
    protected T progress;
    protected ScanListener2 listener;
    private String[] suffixes;//后缀
    private String[] dirNames;//要扫描的目录

    /**
     * Set by each subclass constructor and passed to onFinished. The value 7 suppresses that call.
     */
    protected int scanType;
    /**
     * Zero by default, so throttle never sleeps unless this is set.
     */
    protected long minIntervalMs = 0;

    protected ScanTask2(T progress, String[] suffixes, String[] dirNames) {
        this.progress = progress;
        this.suffixes = suffixes;
        this.dirNames = dirNames;
    }

    public void execute() {
        long start = System.currentTimeMillis();
        // Exceptions from scan are printed and swallowed, so the item is still marked and the
        // listener still notified.
        try {
            scan(progress, suffixes, dirNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // throttle runs before setSelected and onFinished, so the listener is notified only after
        // any wait.
        throttle(start);
        if (null != this.progress) {
            this.progress.setSelected(true);
        }

        if (null != listener && scanType != 7) {
            listener.onFinished(scanType);
        }
    }

    public void setListener(ScanListener2 listener) {
        this.listener = listener;
    }

    public void setMinIntervalMs(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    protected abstract void scan(T progress, String[] suffixes, String[] dirNames);

    /**
     * Returns false for a null or empty name and true for a null or empty suffix list. The name is
     * lower-cased with Locale.CHINA but suffixes are compared as given, so "PHOTO.JPG" matches
     * ".jpg" but not ".JPG".
     */
    protected boolean matchesSuffix(String fileName, String[] suffixNames) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (null == suffixNames || suffixNames.length == 0) {
            return true;
        }
        String s = fileName.toLowerCase(Locale.CHINA);
        for (String suffixName : suffixNames) {
            if (s.endsWith(suffixName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs only for a non-empty list and a GroupItem2. Files are sorted newest first, then each
     * goes into one group by age = now - lastModified, using 30-day months: over 15,552,000,000 ms
     * (180 days) goes to "6个月前", over 7,776,000,000 to "3个月前", over 2,592,000,000 to "1个月前", and
     * anything else to "1个月内". A file 100 days old lands in "3个月前". The bounds are strict, and the
     * input list is reordered in place.
     */
    protected void classifyByAge(List<FileEntry> files, Item item) {
        if (null == files || files.size() == 0) {
            return;
        }
        if (null == item || !(item instanceof GroupItem2)) {
            return;
        }
        //要先按修改时间排序(降序排序)
        sortByModifiedTime(files);
        //再进行月份分类
        long timeStamp;
        for (FileEntry file : files) {
            // The current time is read again for each file, so the age is measured afresh every
            // time.
            timeStamp = System.currentTimeMillis() - file.lastModified;
            if (timeStamp > 60l * 60 * 24 * 30 * 6 * 1000) {//6个月
                GroupItem2 groupItem = (GroupItem2) item;
                FileGroup group = groupItem.findGroup("6个月前");
                // When findGroup returns null, a new collapsed group holding this file is added to
                // the item. Because files arrive newest first, groups are added from newest to
                // oldest.
                if (null == group) {
                    group = new FileGroup();
                    group.setName("6个月前");
                    group.setExpanded(false);
                    group.addFile(file);
                    groupItem.addGroup(group);
                } else {
                    group.addFile(file);
                }
            } else if (timeStamp > 60l * 60 * 24 * 30 * 3 * 1000) {//3个月
                GroupItem2 groupItem = (GroupItem2) item;
                FileGroup group = groupItem.findGroup("3个月前");
                if (null == group) {
                    group = new FileGroup();
                    group.setName("3个月前");
                    group.setExpanded(false);
                    group.addFile(file);
                    groupItem.addGroup(group);
                } else {
                    group.addFile(file);
                }
            } else if (timeStamp > 60l * 60 * 24 * 30 * 1000) {//1个月
                GroupItem2 groupItem = (GroupItem2) item;
                FileGroup group = groupItem.findGroup("1个月前");
                if (null == group) {
                    group = new FileGroup();
                    group.setName("1个月前");
                    group.setExpanded(false);
                    group.addFile(file);
                    groupItem.addGroup(group);
                } else {
                    group.addFile(file);
                }
            } else {//1个月内
                GroupItem2 groupItem = (GroupItem2) item;
                FileGroup group = groupItem.findGroup("1个月内");
                if (null == group) {
                    group = new FileGroup();
                    group.setName("1个月内");
                    group.setExpanded(false);
                    group.addFile(file);
                    groupItem.addGroup(group);
                } else {
                    group.addFile(file);
                }
            }
        }

    }

    /**
     * Sorts in place with the newest lastModified first. Null entries go last, and equal times
     * compare as 0, so Collections.sort, being stable, keeps their original order.
     */
    protected void sortByModifiedTime(List<FileEntry> files) {
        if (null == files || files.size() == 0) {
            return;
        }
        Collections.sort(files, new Comparator() {

            @Override
            public int compare(Object o, Object o1) {
                int compareModified = compareModified((FileEntry) o, (FileEntry) o1);
                return compareModified;
            }

            public int compareModified(FileEntry obj1, FileEntry obj2) {
                // Returns -1 when obj1 exists and either obj2 is null or obj1 is newer, 1 in the
                // mirrored case, and 0 for equal times or when both are null.
                if (null != obj1 && (null == obj2 || obj1.lastModified > obj2.lastModified)) {
                    return -1;
                } else {
                    if (null != obj2 && (null == obj1 || obj1.lastModified < obj2.lastModified)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Sleeps a fixed 1000 ms whenever the elapsed time is below minIntervalMs, however large the
     * gap. With minIntervalMs at 3000, a 200 ms scan sleeps 1000 ms and a 3500 ms scan does not
     * sleep. An interrupt is printed and ends the wait early.
     */
    protected void throttle(Long startMs) {
        long currentTimeMillis = System.currentTimeMillis();
        long intervalMs = currentTimeMillis - startMs;
        try {
            if (intervalMs < minIntervalMs) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount counts
     * as not mounted.
     */
    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
