/*
 * Holds a named group of file entries together with a running byte total. Entries are only ever
 * appended by addFile, and they leave only through removeDeleted, which drops those flagged
 * deleted. The expanded flag is stored for callers. clone produces a copy whose list and entries
 * are independent of the source.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileGroup implements Cloneable {
    private String name;
    private List<FileEntry> files;
    /**
     * Running sum of the sizes of the entries held; addFile and removeDeleted keep it current.
     */
    private long size;
    private boolean expanded;

    public long getSize() {
        return this.size;
    }

    public boolean isEmpty() {
        return files == null || files.isEmpty();
    }

    public List<FileEntry> getFiles() {
        return files;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(final boolean yes) {
        this.expanded = yes;
    }

    /**
     * Null entries are ignored, and the list is created on first add. A 100-byte and then a
     * 250-byte file leave size at 350.
     */
    public void addFile(final FileEntry file) {
        if(file == null) {
            return;
        }
        if(files == null) {
            files = new ArrayList<FileEntry>();
        }
        files.add(file);
        this.size += file.size;
    }

    public interface SizeCallback {
        void onRemoved(long size);
    }

    /**
     * Walks the list with its iterator so that removal during the walk is allowed. Each deleted
     * entry subtracts its size and reports it to the callback once. With entries of 100 and 250
     * bytes and the second flagged, size drops to 100 and onRemoved(250) fires.
     */
    public void removeDeleted(SizeCallback callback) {
        if(files == null || files.isEmpty()) {
            return;
        }

        final Iterator<FileEntry> iterator = files.iterator();
        while(iterator.hasNext()) {
            final FileEntry file = iterator.next();
            if(file.deleted) {
                size -= file.size;
                if(callback != null) {
                    callback.onRemoved(file.size);
                }
                iterator.remove();
            }
        }
        // Floors the total at zero in case entry sizes changed after they were added.
        if(size < 0) {
            size = 0;
        }
    }

    /**
     * The cast to ArrayList holds because addFile is the only place that creates the list. Every
     * entry is cloned too, so flags changed on the copy leave the source group untouched. name is
     * shared.
     */
    @Override public Object clone() {
        try {
            FileGroup group = (FileGroup)super.clone();
            if(files != null) {
                ArrayList<FileEntry> src = (ArrayList<FileEntry>) files;
                ArrayList<FileEntry> dst = (ArrayList<FileEntry>) src.clone();
                for(int i=0; i<src.size(); i++) {
                    dst.set(i, (FileEntry)src.get(i).clone());
                }
                group.files = dst;
            }
            return group;
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }
}
