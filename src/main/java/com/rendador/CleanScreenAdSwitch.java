/*
 * Ad switch for the interstitial shown when cleaning finishes, with its own settings keys and
 * event names. It shares slot id 100604 and the general interstitial deeplink setting with
 * ManageScreenAdSwitch.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.util.AppSettings2;

/**
 * 清理完成插屏开关相关
 */
public class CleanScreenAdSwitch extends BaseAdSwitch {

    public CleanScreenAdSwitch() {
        super("key_switch_insertion_screen_clean_over", "key_switch_insertion_times_clean_over", "key_screen_ads_show_times_clean_over");
        count = 0;
    }

    @Override
    public String getDeeplink() {
        String deeplink = AppSettings2.getInterstitialDeeplink();
        // An empty or null setting falls back to the base class's slot-based default deeplink.
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = getDeeplinkDefault();
        }
        return deeplink;
    }

    @Override
    public String getShowEvent() {
        return "clean_business_plaquead_show";
    }

    @Override
    public String getClickEvent() {
        return "clean_business_plaquead_click";
    }

    @Override
    public String getSlotId() {
        return "100604";
    }
}
