/*
 * Static creation points: a new SharedPrefsSettings presenter and a new timestamp store on each
 * call, plus the shared ResidentSettingsImpl singleton.
 */
package com.rendador;

public class ResidentFactory {

    public static ResidentNotificationSettings createPresenter() {
        return new SharedPrefsSettings();
    }

    public static ResidentSettings getSettings() {
        return ResidentSettingsImpl.getInstance();
    }

    public static AccelerateTimeStore createTimeStore() {
        return new AccelerateTimeStoreImpl();
    }

}
