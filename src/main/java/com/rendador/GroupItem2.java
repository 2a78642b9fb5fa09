/*
 * An Item that owns named FileGroups. Groups are appended in order, and findGroup returns the
 * first one whose name matches. The item counts as empty when it has no groups or when every group
 * has no files.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupItem2 extends Item {
    private List<FileGroup> groups;

    public GroupItem2(String name, long timestamp, int count, String url, String extra) {
        super(name, timestamp, count, url, extra);
        this.groups = new ArrayList<FileGroup>();
    }

    /**
     * Uses a linear scan, so if two groups share a name, only the earlier one is returned.
     */
    public FileGroup findGroup(String name) {
        if(name == null) {
            return null;
        }
        for(FileGroup group : groups) {
            if(name.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    public void addGroup(FileGroup group) {
        groups.add(group);
    }

    public List<FileGroup> getGroups() {
        return groups;
    }

    /**
     * The cast holds because the constructor creates an ArrayList and the field is never
     * reassigned. Each group is deep-cloned, so callers can edit the copy freely.
     */
    public List<FileGroup> getGroupsCopy() {
        if(groups == null) {
            return Collections.emptyList();
        }
        ArrayList<FileGroup> src = (ArrayList<FileGroup>)groups;
        ArrayList<FileGroup> dst = (ArrayList<FileGroup>)src.clone();
        for(int i=0; i<src.size(); i++) {
            dst.set(i, (FileGroup)src.get(i).clone());
        }
        return dst;
    }

    @Override
    public boolean isEmpty() {
        if(groups.isEmpty()) {
            return true;
        }
        for (FileGroup group : groups) {
            if (!group.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
