package com.melrevik.data.model;

/**
 * One tool of the "common functions" block on the clean result page, from the config's
 * "commontools_list": the tool type (the same numbers as the manage page's entries), its title,
 * description, icon and statistic name.
 */
public class CommonTool {
    public int typeId;
    public String title;
    public String desc;
    public String icon;
    public String statsField;
}
