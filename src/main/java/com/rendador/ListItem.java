/*
 * Base list entry with a timestamp, title and status. setStatus flips a private flag and hands the
 * new flag value to DataCenter, but only when the status actually changes; setting an equal status
 * only reassigns it.
 */
package com.rendador;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;

public class ListItem {
    private boolean dirty=true;

    public long timestamp;
    public String title;
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        if (this.status != status) {
            this.dirty = !dirty;
            DataCenter.getInstance(AppContext.getContext()).setDirty(dirty);
        }
        this.status = status;
    }
}
