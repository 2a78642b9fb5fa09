/*
 * Ad switch for the management page interstitial, with its own settings keys and event names. It
 * shares slot id 100604 and the general interstitial deeplink setting with CleanScreenAdSwitch.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.util.AppSettings2;

/**
 * 管理页插屏开关相关
 */
public class ManageScreenAdSwitch extends BaseAdSwitch {

    public ManageScreenAdSwitch() {
        super("key_switch_insertion_screen_management", "key_switch_insertion_times_management", "key_screen_ads_show_times_management");
        count = 0;
    }

    @Override
    public String getDeeplink() {
        // An empty or null setting falls back to the base class's slot-based default deeplink.
        String deeplink = AppSettings2.getInterstitialDeeplink();
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = getDeeplinkDefault();
        }
        return deeplink;
    }

    @Override
    public String getShowEvent() {
        return "manage_business_plaquead_show";
    }

    @Override
    public String getClickEvent() {
        return "manage_business_plaquead_click";
    }

    @Override
    public String getSlotId() {
        return "100604";
    }
}
