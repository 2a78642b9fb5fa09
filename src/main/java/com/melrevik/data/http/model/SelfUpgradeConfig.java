package com.melrevik.data.http.model;

/**
 * Server config of the app's own upgrade prompt, the selfUpgrade object of the config response.
 */
public class SelfUpgradeConfig {

    /**
     * How long the upgrade prompt waits before it shows.
     */
    public int updateDelayTime;

    /**
     * How many times the upgrade dialog may show.
     */
    public int updateDialogShowTimes;
}
