/*
 * Ad switch for the main screen interstitial, with its own settings keys, event names and slot id.
 * It reads a main-specific deeplink setting and falls back to the slot-based default.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.util.AppSettings2;

public class MainScreenAdSwitch extends BaseAdSwitch {

    public MainScreenAdSwitch() {
        // Unlike the clean and manage switches, count is not reassigned here and keeps the base
        // value of 0.
        super("key_switch_insertion_screen", "key_switch_insertion_times", "key_screen_ads_show_times");
    }

    @Override
    public String getDeeplink() {
        String deeplink = AppSettings2.getMainInterstitialDeeplink();
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = getDeeplinkDefault();
        }
        return deeplink;
    }

    @Override
    public String getShowEvent() {
        return "main_cptc_show";
    }

    @Override
    public String getClickEvent() {
        return "main_cptc_click";
    }

    @Override
    public String getSlotId() {
        return "100235";
    }
}
