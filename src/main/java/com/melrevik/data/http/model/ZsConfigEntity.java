package com.melrevik.data.http.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Start-up configuration from the server. Field names are the JSON keys; an absent int switch
 * reads as 0.
 */
public class ZsConfigEntity {

    public SwitchList switch_list;

    /**
     * Information-flow configuration, kept as received.
     */
    public JsonObject infoflow;

    /**
     * VPN configuration, kept as received.
     */
    public JsonObject vpnConfig;

    /**
     * Tips shown on the personal info page when the user edits it.
     */
    public String personal_info_modify_tips;

    /**
     * The switches of the start-up configuration.
     */
    public static class SwitchList {
        public int switch_gyl_show;
        public int switch_gyl_source;
        public int switch_zs_daemon;
        public int switch_ad_list;
        public int switch_zs_statistic;
        public int switch_report_event;
        public int switch_refined_window2;
        public int switch_jf_sdk;
        public int switch_error_url;
        public int switch_exposure_rate;
        public int switch_infoflow_tip;
        /**
         * Delay in seconds before a push image is loaded.
         */
        public int switch_jpush_imagedelay;
        public int switch_desktop_iconnumber;
        public int switch_infoflow_infohttps;
        public int switch_infoflow_washpackage;
        public int switch_openscreen_washpackage;
        public int switch_sidebar_tip;
        public int switch_kuyu_washpackage;
        public int switch_urlchange_report;
        public int switch_league_ad;
        public int switch_update_opti;
        public int switch_url_source;
        public int switch_download_speed;
        public int switch_desktop_silent;
        public int switch_desktop_tip_children;
        public int switch_mask_package_new;
        public int swtich_appuse_report_day;
        public int switch_appuse_report_probability;
        public int switch_useapp_acti_flow;
        @SerializedName("switch_distri_acti_app_show_days")
        public int switchDistriActiAppShowDays;
        @SerializedName("switch_distri_acti_min_times")
        public int switchDistriActiMinTimes;
        @SerializedName("switch_distri_acti_max_times")
        public int switchDistriActiMaxTimes;
        /**
         * Refined-app notification switch.
         */
        public int switch_refined_data;
        /**
         * Refined-app floating window switch.
         */
        public int switch_refined_window;
    }
}
