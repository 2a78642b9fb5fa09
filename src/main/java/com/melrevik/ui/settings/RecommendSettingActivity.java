/*
 * Shows two on/off preferences, recommendation ads and install-complete recommendations, as the
 * selected state of two image views backed by SettingUtils. onCreate loads the stored values into
 * the views before wiring the clicks; each click then flips a view's state, saves it and reports a
 * statistic event.
 */
package com.melrevik.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.ImmersiveActivity;

public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView adsSwitchView;
    private ImageView installSwitchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_settings);

        adsSwitchView = (ImageView) findViewById(R.id.iv_recommend_ads);
        installSwitchView = (ImageView) findViewById(R.id.iv_install_recommend);

        loadSwitchStates();

        findViewById(R.id.ll_recommend_ads_content).setOnClickListener(this);
        findViewById(R.id.ll_install_recommend_content).setOnClickListener(this);
    }

    /**
     * The defaults differ when nothing is stored yet: the ads switch starts off, the install
     * recommendation starts on.
     */
    private void loadSwitchStates() {
        boolean adsSwitch = SettingUtils.getBoolean(AppContext.getContext(),
                SettingUtils.SETTING.RECOMMEND_ADS_SWITCH, false);
        adsSwitchView.setSelected(adsSwitch);

        boolean installRecommend = SettingUtils.getBoolean(AppContext.getContext(),
                SettingUtils.SETTING.INSTALL_RECOMMEND_SWITCH, true);
        installSwitchView.setSelected(installRecommend);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recommend_ads_content:
                // The new value is derived from the view's selected state, so the view and the
                // stored setting have to stay in step; the value is saved before the view changes.
                // Only switching the ads option on is reported.
                boolean adsSwitch = !adsSwitchView.isSelected();
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.RECOMMEND_ADS_SWITCH, adsSwitch);
                adsSwitchView.setSelected(adsSwitch);
                if (adsSwitch) {
                    StatisticReporter.report("set_adblock");
                }
                break;
            case R.id.ll_install_recommend_content:
                boolean installSwitch = !installSwitchView.isSelected();
                SettingUtils.setBoolean(AppContext.getContext(),
                        SettingUtils.SETTING.INSTALL_RECOMMEND_SWITCH, installSwitch);
                installSwitchView.setSelected(installSwitch);
                // Unlike the ads switch, both directions are reported, each with its own event
                // name.
                if (installSwitch) {
                    StatisticReporter.report("set_install_complete_recommend_on");
                } else {
                    StatisticReporter.report("set_install_complete_recommend_off");
                }
                break;
        }
    }
}
