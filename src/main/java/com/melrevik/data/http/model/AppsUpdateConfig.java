package com.melrevik.data.http.model;

/**
 * Server config of the installed apps' update check, the appUpdate object of the config response.
 */
public class AppsUpdateConfig {

    /**
     * Minutes between two update checks after a cold start.
     */
    public int coldCheckInterval;
}
