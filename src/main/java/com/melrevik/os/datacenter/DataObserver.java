package com.melrevik.os.datacenter;

/**
 * Receives the changes {@link DataCenter} announces, always on the main thread.
 */
public interface DataObserver {

    /**
     * @param event what changed
     * @param data  the key as a String, or a Pair of the key and its value
     */
    void onDataChanged(DataEvent event, Object data);
}
