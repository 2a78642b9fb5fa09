/*
 * Settings screen presenter: initialise, toggle switch, pick skin, destroy.
 */
package com.rendador;

public interface SettingsPresenter {
    void init();

    void onSwitchToggled();

    void onSkinSelected(int skinId);

    void onDestroy();
}
