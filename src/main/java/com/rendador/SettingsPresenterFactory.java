/*
 * Static factory, so callers get a presenter without the package-private SettingsPresenterImpl
 * constructor.
 */
package com.rendador;

import com.melrevik.util.notificationmanage.residentnotification.settings.view.SettingsView;

public class SettingsPresenterFactory {
    public static SettingsPresenter createPresenter(SettingsView view) {
        return new SettingsPresenterImpl(view);
    }
}
