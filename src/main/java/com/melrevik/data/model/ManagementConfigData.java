package com.melrevik.data.model;

import java.util.List;

/**
 * Server config of the management page: its entry items, the welfare entries and the
 * recommendations of the clean page.
 */
public class ManagementConfigData {
    /** Time the config was made; sent back to ask only for newer configs. */
    public long timestamp;
    public List<ItemConfigData> mobileManagement;
    public List<ItemConfigData> welfareZone;
    public List<ItemConfigData> cleanRecomData;

    /**
     * One entry of the management page.
     */
    public static class ItemConfigData {
        public int typeId;
        /** Value used by the entry's type, e.g. the page it opens. */
        public String typeVal;
        public String title;
        public String icon;
        public String icon2;
        public String statsField;
        public String packageName;
        public int sourceFrom;
    }
}
