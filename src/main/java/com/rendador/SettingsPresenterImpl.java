/*
 * Backs the settings screen. It reads and writes the persisted switch and skin through a settings
 * object from ResidentFactory and mirrors them onto a SettingsView. init binds the view and paints
 * both the switch and skin sections. onSwitchToggled flips the stored switch, and onSkinSelected
 * stores a skin from 0 to 2; each repaints only its own section. These three return early when the
 * view or settings object is null.
 */
package com.rendador;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.notificationmanage.residentnotification.settings.view.SettingsView;

public class SettingsPresenterImpl implements SettingsPresenter {

    private SettingsView view;
    private ResidentNotificationSettings config;

    SettingsPresenterImpl(SettingsView view) {
        this.view = view;
        this.config = ResidentFactory.createPresenter();
    }

    @Override
    public void init() {
        initView();
    }

    @Override
    public void onSwitchToggled() {
        if (config == null || view == null) {
            return;
        }
        // The repaint reads the switch back from storage, so a failed write still shows the old
        // state.
        config.setSwitchOn(!config.isSwitchOn());
        updateSwitchView();
    }

    @Override
    public void onSkinSelected(int skinId) {
        if (config == null || view == null) {
            return;
        }
        // Ids outside 0..2 are dropped, matching the three cases painted here and applied by
        // ResidentNotificationPresenter.
        if (skinId < 0 || skinId > 2) {
            return;
        }
        config.setSkin(skinId);
        updateSkinView();
    }

    private void updateSwitchView() {
        if (config.isSwitchOn()) {
            view.setSwitchIcon(R.drawable.setting_open);
            view.setSwitchColor(R.color.main_text_color, true);
        } else {
            // Reported on every repaint that shows off, including the first paint from initView,
            // not only on user toggles.
            StatisticReporter.report("set_permanentnotification_close");
            view.setSwitchIcon(R.drawable.setting_close);
            view.setSwitchColor(R.color.notification_content_text_color, false);
        }
    }

    private void updateSkinView() {
        int skinId = config.getSkin();
        switch (skinId) {
            case 0:
                view.setSkinName(R.string.notification_skin_1);
                view.setPreviewImage(R.drawable.preview_dark);
                break;
            case 1:
                view.setSkinName(R.string.notification_skin_2);
                view.setPreviewImage(R.drawable.preview_light);
                break;
            case 2:
                view.setSkinName(R.string.notification_skin_3);
                view.setPreviewImage(R.drawable.preview_dark);
                break;
        }
        // Set even for an unmatched id, whose name and preview stay unchanged.
        view.setSelectedSkin(skinId);
    }

    private void initView() {
        if (config == null || view == null) {
            return;
        }
        view.bindView();
        updateSwitchView();
        updateSkinView();
    }

    @Override
    public void onDestroy() {
    }
}
