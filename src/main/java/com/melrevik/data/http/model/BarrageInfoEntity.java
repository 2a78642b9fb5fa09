package com.melrevik.data.http.model;

import java.util.List;

/**
 * Subtitle lines shown one after another over the list and detail screens, and the dialog a tap
 * on them opens. The lines may hold HTML.
 */
public class BarrageInfoEntity
{
    public List<String> barrageList;
    public String popupsTitle;
    public String popupsContent;
}
